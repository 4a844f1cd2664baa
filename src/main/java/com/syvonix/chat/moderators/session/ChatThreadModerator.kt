/*
 * Declares the contract for a single message thread. The thread is set up with a scope, a channel
 * id and a root message id. It then exposes mutable flows for the root message, replies, reply
 * count, loading and readiness, along with lifecycle hooks and actions for querying, paging,
 * retrying and sending replies.
 */
package com.syvonix.chat.moderators.session

import com.syvonix.chat.model.ui.MessageUiState
import com.syvonix.chat.moderators.ChatLoadingState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow

interface ChatThreadModerator {
    fun initChatThreadModerator(viewModelScope: CoroutineScope, channelId: String, messageId: String)

    val openKeyboardAction: MutableStateFlow<Boolean>

    val loadingState: MutableStateFlow<ChatLoadingState>

    val messageState: MutableStateFlow<MessageUiState?>
    val repliesState: MutableStateFlow<ArrayList<MessageUiState>>
    val repliesCountState: MutableStateFlow<Int>
    /**
     * Being nullable gives a third state besides ready and not ready.
     */
    val chatReadyState: MutableStateFlow<Boolean?>
    val newReplyState: MutableStateFlow<MessageUiState?>

    fun onStart()

    fun showLoadingState()

    fun onStop()

    fun queryMessage()

    /**
     * As a suspend function, it can only be called from a coroutine.
     */
    suspend fun registerConnectionAndQueryMessage()

    fun tryAgainReplyMessage(id: String, text: String)

    fun paginateReplies()

    val messageDeletedAction: MutableStateFlow<Boolean>

    fun sendReply(text: String, channelName: String = "")
}
