/*
 * Backs the session chat screen. SessionChatArgs reads the screen's color, contact email and
 * channel id from the SavedStateHandle once, and the view model exposes those next to the state
 * flows owned by ChatModerator. On creation the moderator is set up for session channels, and then
 * a connect-and-fetch coroutine is launched on the injected dispatcher. Lifecycle start and stop,
 * typing, sending, retries and paging are all passed to the moderator. Opening a private chat or a
 * message thread goes through helpers that pass the same color string and email along.
 */
package com.syvonix.chat.viewmodel.session

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.syvonix.chat.activities.ChatActivity
import com.syvonix.chat.activities.ChatSource
import com.syvonix.chat.activities.DEFAULT_MAIN_COLOR
import com.syvonix.chat.activities.MAIN_COLOR
import com.syvonix.chat.activities.startChatActivity
import com.syvonix.chat.activities.startChatThreadActivity
import com.syvonix.chat.model.ui.MessageUiState
import com.syvonix.chat.moderators.ChannelType
import com.syvonix.chat.moderators.ChatError
import com.syvonix.chat.moderators.ChatModerator
import com.syvonix.chat.moderators.helpers.SessionChannelsManager
import com.syvonix.chat.stream.StreamChat
import com.syvonix.chat.util.getColorFromString
import com.syvonix.common_resources.colors.enabledSendingButton
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/** Values shared by the session chat and thread screens, read from the screen's intent. */
internal class SessionChatArgs(savedStateHandle: SavedStateHandle, streamChat: StreamChat, sessionChannelsManager: SessionChannelsManager) {
    /**
     * A missing extra falls back to DEFAULT_MAIN_COLOR. The raw string is kept as well, because it
     * is passed unchanged to the chat and thread screens opened from here.
     */
    val mainColorString: String = savedStateHandle[MAIN_COLOR] ?: DEFAULT_MAIN_COLOR
    val mainColor = getColorFromString(mainColorString, enabledSendingButton)
    /**
     * Missing extras become empty strings, never null, so later calls always receive a value.
     */
    val contactEmail: String = savedStateHandle[ChatActivity.CONTACT_EMAIL_ADDRESS] ?: ""
    val channelId: String = savedStateHandle[ChatActivity.STREAM_CHANNEL_ID] ?: ""
    /**
     * Looked up once, at construction, in the manager's current list of session channels. If the
     * channel is not in that list at that moment, the name stays empty.
     */
    val channelName: String =
        sessionChannelsManager.sessionChannelsState.value.firstOrNull { it.id == channelId }?.name ?: ""
    /**
     * Read once from the client's current user. A null user, or a null banned flag, counts as not
     * banned.
     */
    val userBanned = MutableStateFlow(streamChat.getClient().getCurrentUser()?.banned == true)

    /** Opens the private chat with the author of a message, not with oneself. */
    fun startPrivateChat(activity: Activity, message: MessageUiState, chatSource: ChatSource) {
        if (message.isSelfMessage) return
        // The author's provider id, name, title and photo are added as extras on top of the color
        // string and contact email that startChatActivity receives.
        startChatActivity(activity, chatSource, mainColorString, contactEmail) {
            putExtra(ChatActivity.STREAM_USER_PROVIDER_ID, message.memberProviderId)
            putExtra(ChatActivity.ATTENDEE_NAME, message.name)
            putExtra(ChatActivity.ATTENDEE_TITLE_AND_COMPANY, message.titleAndCompany)
            putExtra(ChatActivity.ATTENDEE_PHOTO_URL, message.photoUrl)
        }
    }
}

@HiltViewModel
class SessionChatViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val chatModerator: ChatModerator,
    streamChat: StreamChat,
    private val sessionChannelsManager: SessionChannelsManager,
    private val dispatcherIO: CoroutineDispatcher
) : ViewModel() {

    /**
     * This must stay above the properties that follow: Kotlin initializes them in declaration
     * order, so reading args before it is assigned would fail.
     */
    private val args = SessionChatArgs(savedStateHandle, streamChat, sessionChannelsManager)
    val mainColor = args.mainColor
    val contactEmail = args.contactEmail
    val channelName = args.channelName

    /**
     * These flows belong to ChatModerator and are only re-exposed here, so the UI sees exactly
     * what the moderator publishes.
     */
    val messagesState: StateFlow<ArrayList<MessageUiState>> = chatModerator.messagesState
    val loadingStatus = chatModerator.loadingState
    val newMessageStatus: StateFlow<MessageUiState?> = chatModerator.newMessageState
    val chatReadyStatus: StateFlow<Boolean> = chatModerator.chatReadyState
    val userBannedState: StateFlow<Boolean> = args.userBanned

    /**
     * Holds the running connection coroutine so that a retry can cancel it; it is null only before
     * init runs.
     */
    private var connectionJob: Job? = null

    init {
        // The moderator is given this view model's scope and the session channel type before the
        // first connection attempt below.
        chatModerator.initModerator(viewModelScope, ChannelType.SESSION)
        registerConnectionAndFetchMessages()
    }

    /** One collector of the connection state at a time: a retry replaces the one before. */
    private fun registerConnectionAndFetchMessages() {
        connectionJob?.cancel()
        // Runs on dispatcherIO. channelId may be empty if the intent carried no channel id.
        connectionJob = viewModelScope.launch(dispatcherIO) { chatModerator.registerConnectionAndFetchMessages(args.channelId) }
    }

    /**
     * Only ON_START and ON_STOP reach the moderator; every other lifecycle event is ignored.
     */
    fun onLifeCycleEvent(event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START -> chatModerator.onStart()
            Lifecycle.Event.ON_STOP -> chatModerator.onStop()
            else -> Unit
        }
    }

    fun startedTyping() = chatModerator.typing()

    /**
     * Passes the channelName resolved at construction, which may be empty.
     */
    fun sendMessage(text: String) = chatModerator.sendMessage(text, channelName)

    fun tryAgainMessage(messageId: String, text: String) = chatModerator.tryAgainMessage(messageId, text)

    /**
     * The loading state is shown first in both branches. A StreamConnectionError redoes the whole
     * connect-and-fetch and cancels any attempt still running. Any other ChatError only refetches
     * messages over the existing connection.
     */
    fun tryAgainError(chatError: ChatError) {
        chatModerator.showLoadingState()
        if (chatError == ChatError.StreamConnectionError) {
            registerConnectionAndFetchMessages()
        } else {
            viewModelScope.launch(dispatcherIO) { chatModerator.fetchMessages() }
        }
    }

    /**
     * Starts one coroutine on dispatcherIO per call and leaves the paging work itself to the
     * moderator.
     */
    fun paginate() {
        viewModelScope.launch(dispatcherIO) { chatModerator.paginate() }
    }

    /**
     * Delegates to the moderator labels held by SessionChannelsManager, looked up by channel id
     * and user id.
     */
    fun getUserLabel(channelId: String, userId: String): String? =
        sessionChannelsManager.sessionModeratorLabelsManager.getUserLabel(channelId, userId)

    /**
     * Private chats opened from this screen are tagged ChatSource.SessionChat.
     */
    fun startChatActivity(activity: Activity, message: MessageUiState) =
        args.startPrivateChat(activity, message, ChatSource.SessionChat)

    /**
     * The thread screen gets the raw color string, this screen's channel id and the contact email,
     * so it can build the same SessionChatArgs.
     */
    fun startChatThreadScreen(activity: Activity, messageId: String) =
        startChatThreadActivity(activity, args.mainColorString, args.channelId, messageId, contactEmail)
}
