/*
 * Shows one session message and its thread of replies. initChatThreadModerator stores the ids and,
 * in the caller's scope, adds live replies and applies deletions.
 * registerConnectionAndQueryMessage loads the parent on every connect, which clears the replies
 * and fetches their first page; paginateReplies then appends further pages. onStart watches the
 * channel and refreshes reply times each minute until onStop. Replies are kept newest first: live
 * and failed ones go on top, fetched pages at the end.
 */
package com.syvonix.chat.moderators.session

import android.content.Context
import com.syvonix.chat.R
import com.syvonix.chat.model.mappers.MessageUiStateMapper
import com.syvonix.chat.model.ui.MessageType
import com.syvonix.chat.model.ui.MessageUiState
import com.syvonix.chat.moderators.ChannelType
import com.syvonix.chat.moderators.ChatError
import com.syvonix.chat.moderators.ChatLoadingState
import com.syvonix.chat.moderators.MessagesOperationModerator
import com.syvonix.chat.moderators.helpers.RefreshTimeFramesManager
import com.syvonix.chat.stream.StreamChat
import com.syvonix.chat.stream.StreamConnectionState
import com.syvonix.chat.usecases.NotificationChatEventsUseCase
import com.syvonix.chat.util.ChatReporter
import com.syvonix.chat.util.DateHelper
import com.syvonix.chat.util.MessageUiStateTimeFrameUpdate
import io.getstream.chat.android.client.events.MessageDeletedEvent
import io.getstream.chat.android.client.events.NewMessageEvent
import io.getstream.chat.android.client.models.Message
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/** A session message and its replies, newest reply first. */
class ChatThreadModeratorImpl @Inject constructor(
    private val appContext: Context,
    private val streamChat: StreamChat,
    private val notificationChatEventsUseCase: NotificationChatEventsUseCase,
    private val messageUiStateMapper: MessageUiStateMapper,
    private val refreshTimeFramesManager: RefreshTimeFramesManager,
    private val messagesOperationModerator: MessagesOperationModerator,
    private val chatReporter: ChatReporter
) : ChatThreadModerator {
    override val openKeyboardAction = MutableStateFlow(false)
    override val loadingState = MutableStateFlow<ChatLoadingState>(ChatLoadingState.Idle)
    override val messageState = MutableStateFlow<MessageUiState?>(null)
    override val repliesState = MutableStateFlow(ArrayList<MessageUiState>())
    override val repliesCountState = MutableStateFlow(0)
    /**
     * Stays null until a page of replies has loaded, then becomes true.
     */
    override val chatReadyState = MutableStateFlow<Boolean?>(null)
    /**
     * Holds the last reply put on top. It is set after the list already contains that reply.
     */
    override val newReplyState = MutableStateFlow<MessageUiState?>(null)
    override val messageDeletedAction = MutableStateFlow(false)

    /**
     * Empty until initChatThreadModerator runs; every query and every send uses these ids.
     */
    private var channelId = ""
    private var messageId = ""

    override fun initChatThreadModerator(viewModelScope: CoroutineScope, channelId: String, messageId: String) {
        this.channelId = channelId
        this.messageId = messageId
        viewModelScope.launch {
            // Only replies whose parent is this message are added, and addReply skips ids that are
            // already listed.
            notificationChatEventsUseCase.chatEvent.collect { event ->
                if (event is NewMessageEvent && event.message.parentId == messageId) addReply(event.message)
                // Every deletion is passed on, so any listed reply can be marked deleted. A
                // deleted parent also raises messageDeletedAction.
                if (event is MessageDeletedEvent) {
                    if (event.message.id == messageId) messageDeletedAction.value = true
                    messagesOperationModerator.markMessageAsDeleted(repliesState, event)
                }
            }
        }
    }

    override fun onStart() {
        // Starts watching the channel for its realtime events. The result is not checked.
        streamChat.getClient().channel(ChannelType.SESSION.alias, channelId).watch().enqueue()
        refreshTimeFramesManager.startRefreshTimeFrames {
            // Every 60 seconds the replies list is replaced by the result of updateTimeFrames, on
            // a background dispatcher.
            repliesState.value = MessageUiStateTimeFrameUpdate.updateTimeFrames(repliesState.value)
        }
    }

    override fun showLoadingState() {
        loadingState.value = ChatLoadingState.Loading
    }

    override fun onStop() {
        refreshTimeFramesManager.stopRefreshTimeFrames()
    }

    override suspend fun registerConnectionAndQueryMessage() {
        loadingState.value = ChatLoadingState.Loading
        // Collecting a StateFlow never completes, so this suspends until its coroutine is
        // cancelled. Each new change to Connected reloads the message, and Error shows a
        // connection error.
        streamChat.connectionState.collect { connectionState ->
            if (connectionState == StreamConnectionState.Connected) {
                queryMessage()
            } else if (connectionState == StreamConnectionState.Error) {
                loadingState.value = ChatLoadingState.Error(ChatError.StreamConnectionError)
            }
        }
    }

    override fun queryMessage() {
        loadingState.value = ChatLoadingState.Loading
        streamChat.getClient().getMessage(messageId).enqueue { result ->
            if (result.isSuccess) {
                val message = result.data()
                messageState.value = messageUiStateMapper.messageToMessageUiState(message, streamChat.getProviderUserId())
                repliesCountState.value = message.replyCount
                messageDeletedAction.value = message.type == MessageType.Deleted.type
                // Cleared before the first page, so a reload after a reconnect doesn't duplicate
                // replies.
                repliesState.value = ArrayList()
                fetchReplies(null)
            } else {
                loadingState.value = ChatLoadingState.Error(ChatError.QueryMessagesError)
            }
        }
    }

    override fun paginateReplies() {
        // Runs only in Idle, so not while a page loads, after LoadingEnd, or after an error. With
        // no replies yet there is no anchor, and nothing happens.
        if (loadingState.value == ChatLoadingState.Idle) repliesState.value.lastOrNull()?.let { fetchReplies(it.messageId) }
    }

    private fun fetchReplies(firstId: String?) {
        val client = streamChat.getClient()
        loadingState.value = if (firstId == null) ChatLoadingState.Loading else ChatLoadingState.LoadingMore
        // With no anchor, the first PAGE replies are fetched; otherwise getRepliesMore pages on
        // from the given reply id.
        val call = if (firstId == null) client.getReplies(messageId, PAGE) else client.getRepliesMore(messageId, firstId, PAGE)
        call.enqueue { result ->
            if (result.isSuccess) {
                // Makes a copy, so the StateFlow gets a new, unequal list and emits.
                val replies = ArrayList(repliesState.value)
                replies.addAll(messageUiStateMapper.messagesListToMessagesUiStateList(result.data(), streamChat.getProviderUserId()))
                repliesState.value = replies
                // A short page means there are no more. With PAGE 25, a result of 25 stays Idle,
                // and the next call may return 0, which then gives LoadingEnd.
                loadingState.value = if (result.data().size < PAGE) ChatLoadingState.LoadingEnd else ChatLoadingState.Idle
                chatReadyState.value = true
            } else {
                // A failed first page shows an error. A later page falls back to Idle, which lets
                // paginateReplies try again.
                loadingState.value =
                    if (firstId == null) ChatLoadingState.Error(ChatError.QueryMessagesError) else ChatLoadingState.Idle
            }
        }
    }

    override fun sendReply(text: String, channelName: String) {
        streamChat.getClient().channel(ChannelType.SESSION.alias, channelId)
            .sendMessage(Message(text = text, parentId = messageId)).enqueue { result ->
                if (!result.isSuccess) {
                    // A failed send puts a local Fault entry on top, built from the current time,
                    // the cached profile (empty strings when absent) and the text.
                    // tryAgainReplyMessage can then find it by its id.
                    val date = Date()
                    addReplyOnTop(MessageUiState(
                        channelId, "", date.time.toString(), appContext.getString(R.string.you),
                        streamChat.getUserProfile()?.photoUrl ?: "", streamChat.getProviderUserId(), text,
                        streamChat.getUserProfile()?.titleAndCompany ?: "", date,
                        DateHelper.getChatTimeFormat(date, appContext), true, MessageType.Fault, 0, emptyList()
                    ))
                } else if (result.data().type == MessageType.Blocked.type) {
                    // A blocked reply comes back with type error and is shown on top without
                    // raising the reply count.
                    addReplyOnTop(messageUiStateMapper.messageToMessageUiState(result.data(), streamChat.getProviderUserId()))
                } else {
                    // A normal reply is not added here; it arrives as a NewMessageEvent and goes
                    // through addReply.
                    chatReporter.reportChatMessageSentSystemInfoButton(channelId, channelName)
                }
            }
    }

    override fun tryAgainReplyMessage(id: String, text: String) {
        // The failed entry is removed before resending, and a new failure adds a fresh one.
        repliesState.value = repliesState.value.filterTo(ArrayList()) { it.messageId != id }
        sendReply(text)
    }

    private fun addReply(message: Message) {
        // A reply that is already listed, for example one seen twice, is ignored, so the count
        // rises once per id.
        if (repliesState.value.any { it.messageId == message.id }) return
        repliesCountState.value = repliesCountState.value + 1
        addReplyOnTop(messageUiStateMapper.messageToMessageUiState(message, streamChat.getProviderUserId()))
    }

    private fun addReplyOnTop(reply: MessageUiState) {
        repliesState.value = ArrayList<MessageUiState>().apply {
            add(reply)
            addAll(repliesState.value)
        }
        newReplyState.value = reply
    }

    private companion object {
        const val PAGE = 25
    }
}
