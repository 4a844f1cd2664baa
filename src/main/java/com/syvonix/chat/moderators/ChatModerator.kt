package com.syvonix.chat.moderators

import com.syvonix.chat.model.ui.MessageUiState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Per-chat state is exposed as MutableStateFlow so collectors see each value assigned to it.
 */
interface ChatModerator {
    val channelId: String?
    val typingState: MutableStateFlow<Boolean>
    val loadingState: MutableStateFlow<ChatLoadingState>
    val messagesState: MutableStateFlow<ArrayList<MessageUiState>>
    val chatReadyState: MutableStateFlow<Boolean>
    val newMessageState: MutableStateFlow<MessageUiState?>
    val unreadCountState: MutableStateFlow<Int?>

    fun initModerator(viewModelScope: CoroutineScope, channelType: ChannelType)
    fun onStart()
    fun onStop()

    suspend fun paginate()

    suspend fun fetchMessages()

    suspend fun registerConnectionAndFetchMessages(channelId: String)
    suspend fun registerConnectionAndCreateChannel(userId: Long, eventId: String)
    suspend fun registerUnreadChannelsCountEvent()
    /**
     * channelName may be omitted, in which case an empty string is passed.
     */
    fun sendMessage(text: String, channelName: String = "")
    fun tryAgainMessage(id: String, text: String)
    fun typing()
    fun showLoadingState()
    fun showErrorState()
}
