/*
 * Backs a session chat thread screen: one message and its replies, handled by ChatThreadModerator.
 * SessionChatArgs reads the saved state and supplies the channel id, name, colour, contact address
 * and ban state. Init hands the moderator the scope, channel and message id, then registers the
 * connection and queries the message. Replies, retries and lifecycle events are forwarded to the
 * moderator.
 */
package com.syvonix.chat.viewmodel.session

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.syvonix.chat.activities.ChatActivity
import com.syvonix.chat.activities.ChatSource
import com.syvonix.chat.model.ui.MessageUiState
import com.syvonix.chat.moderators.ChatError
import com.syvonix.chat.moderators.helpers.SessionChannelsManager
import com.syvonix.chat.moderators.session.ChatThreadModerator
import com.syvonix.chat.stream.StreamChat
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class SessionChatThreadViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val chatThreadModerator: ChatThreadModerator,
    streamChat: StreamChat,
    private val sessionChannelsManager: SessionChannelsManager,
    private val dispatcherIO: CoroutineDispatcher
) : ViewModel() {

    /**
     * The channel id, colour, name, contact address and ban flag all come from these arguments.
     */
    private val args = SessionChatArgs(savedStateHandle, streamChat, sessionChannelsManager)
    val mainColor = args.mainColor
    val contactEmail = args.contactEmail
    val channelName = args.channelName

    val messageState: StateFlow<MessageUiState?> = chatThreadModerator.messageState
    val repliesState: StateFlow<ArrayList<MessageUiState>> = chatThreadModerator.repliesState
    val loadingStatus = chatThreadModerator.loadingState
    val newReplyStatus: StateFlow<MessageUiState?> = chatThreadModerator.newReplyState
    val chatReadyStatus: StateFlow<Boolean> =
        chatThreadModerator.chatReadyState.map { it == true }.stateIn(viewModelScope, SharingStarted.Eagerly, false)
    val repliesCountStatus: StateFlow<Int> = chatThreadModerator.repliesCountState
    val openKeyboardStatus: StateFlow<Boolean> = chatThreadModerator.openKeyboardAction
    val messageDeletedStatus: StateFlow<Boolean> = chatThreadModerator.messageDeletedAction
    val userBannedState: StateFlow<Boolean> = args.userBanned

    init {
        // The message id falls back to an empty string when the extra is absent.
        chatThreadModerator.initChatThreadModerator(
            viewModelScope, args.channelId, savedStateHandle[ChatActivity.STREAM_MESSAGE_ID] ?: ""
        )
        // Starts only after the moderator has been given its scope, channel and message id.
        viewModelScope.launch(dispatcherIO) { chatThreadModerator.registerConnectionAndQueryMessage() }
    }

    fun onLifeCycleEvent(event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START -> chatThreadModerator.onStart()
            Lifecycle.Event.ON_STOP -> chatThreadModerator.onStop()
            else -> Unit
        }
    }

    /**
     * Null when the manager has no label for that user in that channel.
     */
    fun getUserLabel(channelId: String, userId: String): String? =
        sessionChannelsManager.sessionModeratorLabelsManager.getUserLabel(channelId, userId)

    fun paginate() = chatThreadModerator.paginateReplies()

    /**
     * The channel name is sent along with each reply.
     */
    fun sendMessage(text: String) = chatThreadModerator.sendReply(text, channelName)

    fun tryAgainMessage(messageId: String, message: String) = chatThreadModerator.tryAgainReplyMessage(messageId, message)

    /** A failed reply the user gave up on leaves the list. */
    fun dismissMessage(messageId: String) {
        // Replaces the moderator's reply list with a filtered copy; an unknown id leaves the
        // contents as they were.
        chatThreadModerator.repliesState.value =
            chatThreadModerator.repliesState.value.filterTo(ArrayList()) { it.messageId != messageId }
    }

    fun tryAgainError(chatError: ChatError) {
        // Shows loading, then queries the thread's message again.
        chatThreadModerator.showLoadingState()
        chatThreadModerator.queryMessage()
    }

    /**
     * Opens a private chat with the message's author through the session arguments, marked as
     * started from the thread.
     */
    fun startChatActivity(activity: Activity, message: MessageUiState) =
        args.startPrivateChat(activity, message, ChatSource.ChatThread)
}
