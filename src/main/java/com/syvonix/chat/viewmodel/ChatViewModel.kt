/*
 * Backs a one-to-one chat screen through ChatModerator. Init sets up the moderator, then either
 * opens a known Stream channel, fetching its messages and member details, or creates the channel
 * from the attendee's profile id, looking that id up from a provider user id if needed. It also
 * starts the unread channel count feed. Network work runs on dispatcherIO, and the screen's
 * message, loading, typing and unread flows come straight from the moderator.
 */
package com.syvonix.chat.viewmodel

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.syvonix.chat.activities.ChatActivity
import com.syvonix.chat.activities.DEFAULT_MAIN_COLOR
import com.syvonix.chat.activities.MAIN_COLOR
import com.syvonix.chat.moderators.ChannelType
import com.syvonix.chat.moderators.ChatModerator
import com.syvonix.chat.moderators.helpers.StreamMemberDetailsUseCase
import com.syvonix.chat.stream.StreamChat
import com.syvonix.chat.usecases.peopleservice.GetUserProfileIdByProviderUserIdUseCase
import com.syvonix.chat.util.getColorFromString
import com.syvonix.common_resources.colors.enabledSendingButton
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class ChatViewModel @Inject constructor(
    private val savedStateHandle: SavedStateHandle,
    private val chatModerator: ChatModerator,
    private val streamChat: StreamChat,
    private val dispatcherIO: CoroutineDispatcher,
    private val getUserProfileIdByProviderUserIdUseCase: GetUserProfileIdByProviderUserIdUseCase,
    internal val streamMemberDetailsUseCase: StreamMemberDetailsUseCase
) : ViewModel() {

    /**
     * Starts from the attendee extras; it is internal rather than private, so other classes in the
     * module can update it.
     */
    internal val _chatUserDetails = MutableStateFlow(
        ChatUserDetails(
            savedStateHandle[ChatActivity.ATTENDEE_NAME] ?: "",
            savedStateHandle[ChatActivity.ATTENDEE_PHOTO_URL] ?: "",
            savedStateHandle[ChatActivity.ATTENDEE_TITLE_AND_COMPANY] ?: ""
        )
    )
    val chatUserDetails: StateFlow<ChatUserDetails> = _chatUserDetails
    val messagesState = chatModerator.messagesState
    val loadingState = chatModerator.loadingState
    val typingState = chatModerator.typingState
    val chatReadyState = chatModerator.chatReadyState
    val newMessageState = chatModerator.newMessageState
    val unreadCountState = chatModerator.unreadCountState

    val mainColor = getColorFromString(savedStateHandle[MAIN_COLOR] ?: DEFAULT_MAIN_COLOR, enabledSendingButton)

    /** The open channel: the one given, or the one created with the attendee. */
    val channelId: String
        get() = chatModerator.channelId ?: savedStateHandle[ChatActivity.STREAM_CHANNEL_ID] ?: ""

    init {
        // Runs first, so the moderator has its scope and the PRIVATE type before any fetch or
        // create is launched.
        chatModerator.initModerator(viewModelScope, ChannelType.PRIVATE)
        openChannel()
        viewModelScope.launch(dispatcherIO) { chatModerator.registerUnreadChannelsCountEvent() }
    }

    private fun openChannel() {
        val streamChannelId: String? = savedStateHandle[ChatActivity.STREAM_CHANNEL_ID]
        // With a Stream channel id, messages and member details are fetched at the same time;
        // without one, the channel has to be created.
        if (streamChannelId != null) {
            viewModelScope.launch(dispatcherIO) { chatModerator.registerConnectionAndFetchMessages(streamChannelId) }
            viewModelScope.launch(dispatcherIO, block = FetchMemberDetailsBlock(this))
        } else {
            viewModelScope.launch(dispatcherIO) { createChannel() }
        }
    }

    private suspend fun createChannel() {
        // A Long profile id from the attendee list is used as is; otherwise a provider user id
        // string is resolved over the network.
        val userProfileId = savedStateHandle.get<Long>(ChatActivity.SYVONIX_USER_PROFILE_ID)
            ?: savedStateHandle.get<String>(ChatActivity.STREAM_USER_PROVIDER_ID)
                ?.let { getUserProfileIdByProviderUserIdUseCase.getUserProfileId(it) }
        // Shows the error state when neither id was given or the lookup failed.
        if (userProfileId == null) {
            chatModerator.showErrorState()
        } else {
            // The event id falls back to an empty string.
            chatModerator.registerConnectionAndCreateChannel(userProfileId, savedStateHandle[ChatActivity.EVENT_ID] ?: "")
        }
    }

    suspend fun fetchMemberDetails(channelId: String) {
        // Each connection state is handed to a ConnectedMemberDetailsCollector built with this
        // view model and the channel id.
        streamChat.connectionState.collect(ConnectedMemberDetailsCollector(this, channelId))
    }

    fun onLifeCycleEvent(event: Lifecycle.Event) {
        when (event) {
            // Only start and stop reach the moderator; other lifecycle events are ignored.
            Lifecycle.Event.ON_START -> chatModerator.onStart()
            Lifecycle.Event.ON_STOP -> chatModerator.onStop()
            else -> Unit
        }
    }

    fun sendMessage(text: String) = chatModerator.sendMessage(text)

    fun typing() = chatModerator.typing()

    fun tryAgainMessage(messageId: String, text: String) = chatModerator.tryAgainMessage(messageId, text)

    fun paginate() {
        viewModelScope.launch(dispatcherIO) { chatModerator.paginate() }
    }

    fun tryAgainError() {
        chatModerator.showLoadingState()
        // No channel id in the moderator means creation did not succeed, so creation is retried;
        // otherwise the messages are fetched again.
        if (chatModerator.channelId == null) viewModelScope.launch(dispatcherIO) { createChannel() }
        else viewModelScope.launch(dispatcherIO) { chatModerator.fetchMessages() }
    }
}
