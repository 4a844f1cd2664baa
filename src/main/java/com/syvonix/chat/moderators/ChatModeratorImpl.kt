package com.syvonix.chat.moderators

import android.content.Context

import com.syvonix.chat.R
import com.syvonix.chat.model.mappers.MessageUiStateMapper
import com.syvonix.chat.model.ui.MessageType
import com.syvonix.chat.model.ui.MessageUiState
import com.syvonix.chat.moderators.helpers.RefreshTimeFramesManager
import com.syvonix.chat.moderators.helpers.SyncHistoryManager
import com.syvonix.chat.stream.StreamChat
import com.syvonix.chat.stream.StreamConnectionState
import com.syvonix.chat.usecases.ChannelDetailsUiState
import com.syvonix.chat.usecases.CreateChannelUseCase
import com.syvonix.chat.usecases.NotificationChatEventsUseCase
import com.syvonix.chat.util.ChatReporter
import com.syvonix.chat.util.DateHelper
import com.syvonix.chat.util.MessageUiStateTimeFrameUpdate
import com.syvonix.chat.util.getIdFromCid

import io.getstream.chat.android.client.api.models.Pagination
import io.getstream.chat.android.client.api.models.QueryChannelRequest
import io.getstream.chat.android.client.call.Call
import io.getstream.chat.android.client.channel.ChannelClient
import io.getstream.chat.android.client.events.ChatEvent
import io.getstream.chat.android.client.events.ConnectedEvent
import io.getstream.chat.android.client.events.DisconnectedEvent
import io.getstream.chat.android.client.events.MessageDeletedEvent
import io.getstream.chat.android.client.events.NewMessageEvent
import io.getstream.chat.android.client.events.NotificationMessageNewEvent
import io.getstream.chat.android.client.events.TypingStartEvent
import io.getstream.chat.android.client.events.TypingStopEvent
import io.getstream.chat.android.client.models.Channel
import io.getstream.chat.android.client.models.Message
import io.getstream.chat.android.client.utils.Result

import java.util.Date

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class ChatModeratorImpl @Inject constructor(
    private val appContext: Context,
    private val streamChat: StreamChat,
    private val createChannelUseCase: CreateChannelUseCase,
    private val notificationChatEventsUseCase: NotificationChatEventsUseCase,
    private val messageUiStateMapper: MessageUiStateMapper,
    private val syncHistoryManager: SyncHistoryManager,
    private val refreshTimeFramesManager: RefreshTimeFramesManager,
    private val messagesOperationModerator: MessagesOperationModerator,
    private val chatReporter: ChatReporter
) : ChatModerator {

    private val _messagesState = MutableStateFlow<ArrayList<MessageUiState>>(ArrayList())
    override val messagesState: MutableStateFlow<ArrayList<MessageUiState>> = _messagesState

    private val _unreadCountState = MutableStateFlow<Int?>(streamChat.getUnreadChannelsCount())
    override val unreadCountState: MutableStateFlow<Int?> =
        _unreadCountState

    private val _typingState = MutableStateFlow(false)
    override val typingState: MutableStateFlow<Boolean> = _typingState

    internal val _loadingStatus = MutableStateFlow<ChatLoadingState>(ChatLoadingState.Idle)
    override val loadingState: MutableStateFlow<ChatLoadingState> = _loadingStatus
    private val _chatReadyStatus = MutableStateFlow(false)
    override val chatReadyState: MutableStateFlow<Boolean> = _chatReadyStatus
    private val _newMessageStatus = MutableStateFlow<MessageUiState?>(null)
    override val newMessageState: MutableStateFlow<MessageUiState?> = _newMessageStatus

    override var channelId: String? = null
    private var channelType = ChannelType.PRIVATE

    private var startTypingJob: Job? = null
    private var stopTypingJob: Job? = null

    override suspend fun registerConnectionAndCreateChannel(
        userId: Long,
        eventId: String
    ) {
        _loadingStatus.value = ChatLoadingState.Loading
        streamChat.connectionState.collect { connectionState ->
            if (connectionState == StreamConnectionState.Connected) {
                createChannel(eventId, userId)
            } else if (connectionState == StreamConnectionState.Error) {
                _loadingStatus.value = ChatLoadingState.Error(ChatError.StreamConnectionError)
            }
        }
    }

    override suspend fun registerConnectionAndFetchMessages(channelId: String) {
        this.channelId = channelId
        _loadingStatus.value = ChatLoadingState.Loading
        streamChat.connectionState.collect { connectionState ->
            if (connectionState == StreamConnectionState.Connected) {
                fetchMessages(null)
                watchChannel()
                markChannelAsRead()
            } else if (connectionState == StreamConnectionState.Error) {
                _loadingStatus.value = ChatLoadingState.Error(ChatError.StreamConnectionError)
            }
        }
    }

    override suspend fun registerUnreadChannelsCountEvent() {
        notificationChatEventsUseCase.unreadChannelsCountEvent.collect {
            if (it != null) {
                if (channelId != it.channelId) {
                    _unreadCountState.value = it.unreadCount
                } else {
                    _unreadCountState.value?.let { count ->
                        if (it.unreadCount < count) {
                            _unreadCountState.value = it.unreadCount
                        }
                    }
                    markChannelAsRead()
                }
            }
        }
    }

    private fun registerChatEvent(viewModelScope: CoroutineScope) {
        viewModelScope.launch {
            notificationChatEventsUseCase.chatEvent.collect { chatEvent ->
                processChatEvent(chatEvent)
            }
        }
    }

    private fun processChatEvent(chatEvent: ChatEvent) {
        when(chatEvent) {
            is NewMessageEvent -> {
                if (chatEvent.channelId == channelId) addNewMessage(chatEvent.message)
            }
            is NotificationMessageNewEvent -> {
                if (chatEvent.channelId == channelId) addNewMessage(chatEvent.message)
            }
            is TypingStartEvent -> {
                if (chatEvent.channelId == channelId && chatEvent.user.id != streamChat.getClient().getCurrentUser()?.id) {
                    _typingState.value = true
                }
            }
            is TypingStopEvent -> {
                if (chatEvent.channelId == channelId && chatEvent.user.id != streamChat.getClient().getCurrentUser()?.id) {
                    _typingState.value = false
                }
            }
            is ConnectedEvent -> {
                syncHistoryManager.syncHistory(listOf("${channelType.alias}:$channelId")) { event ->
                    processChatEvent(event)
                }
                watchChannel()
            }
            is DisconnectedEvent -> {
                syncHistoryManager.updateLastSyncedConnectionDate()
            }
            is MessageDeletedEvent -> {
                messagesOperationModerator.markMessageAsDeleted(_messagesState, chatEvent)
            }
        }

    }

    override fun initModerator(viewModelScope: CoroutineScope, channelType: ChannelType) {
        this.channelType = channelType
        registerChatEvent(viewModelScope)
    }

    override fun onStart() {
        watchChannel()
        refreshTimeFramesManager.startRefreshTimeFrames {
            _messagesState.value =
                MessageUiStateTimeFrameUpdate.updateTimeFrames(_messagesState.value)
        }
    }

    override fun onStop() {
        _typingState.value = false
        refreshTimeFramesManager.stopRefreshTimeFrames()
    }

    override fun showLoadingState() {
        _loadingStatus.value = ChatLoadingState.Loading
    }

    override fun showErrorState() {
        _loadingStatus.value = ChatLoadingState.Error(ChatError.StreamConnectionError)
    }

    companion object {
        private const val PAGE = 25
        private const val STOP_TYPING_EVENT_DELAY_MILLIS = 1000L
        private const val TYPING_EVENT_DELAY_MILLIS = 1200L
        internal const val ERROR_TIME_DELAY = 5000L
    }

    override suspend fun paginate() {
        if (_loadingStatus.value == ChatLoadingState.Idle) {
            val lastMessageIndex = _messagesState.value.size - 1
            if (lastMessageIndex >= 0) {
                fetchMessages(_messagesState.value[lastMessageIndex].messageId)
            }
        }
    }

    private fun getChannelClient(): ChannelClient? {
        return if (channelId != null) {
            streamChat.getClient().channel(channelType.alias, channelId ?: "")
        } else null
    }

    override fun sendMessage(text: String, channelName: String) {
        val message = Message(
            text = text
        )
        getChannelClient()?.sendMessage(message)?.enqueue(object : Call.Callback<Message> {
            override fun onResult(result: Result<Message>) {
                if (result.isSuccess) {
                    val response = result.data()
                    if (response.type == MessageType.Blocked.type) {
                        val groupId = response.cid.getIdFromCid()
                        val userAndProfessionAsString = MessageUiStateMapper.getTitleAndCompany(
                            MessageUiStateMapper.getTitle(response),
                            MessageUiStateMapper.getCompany(response))
                        addNonRegularMessage(
                            MessageUiState(
                                groupId,
                                response.cid,
                                response.id,
                                response.user.name,
                                MessageUiStateMapper.getPhotoUrl(response),
                                response.user.id,
                                response.text,
                                userAndProfessionAsString,
                                response.createdAt,
                                DateHelper.getChatTimeFormat(response.createdAt, appContext),
                                true,
                                MessageType.Blocked,
                                response.replyCount,
                                MessageUiStateMapper.getParticipantsPhotoUrls(response)
                            )
                        )
                    }
                    if (channelType.alias == ChannelType.SESSION.alias) chatReporter.reportChatMessageSentSystemInfoButton(
                        response.cid.getIdFromCid(), channelName
                    )
                } else {
                    val date = Date()
                    addNonRegularMessage(
                        MessageUiState(
                            "",
                            "",
                            date.time.toString(),
                            appContext.getString(R.string.you),
                            streamChat.getUserProfile()?.photoUrl ?: "",
                            streamChat.getProviderUserId(),
                            text,
                            streamChat.getUserProfile()?.titleAndCompany ?: "",
                            date,
                            DateHelper.getChatTimeFormat(date, appContext),
                            true,
                            MessageType.Fault,
                            0,
                            emptyList()
                        )
                    )
                }
            }

        })
    }

    override fun typing() {
        if (startTypingJob?.isActive != true) {
            repeatTypingEvent()
        }
        stopTypingJob?.cancel()
        stopTypingJob = Job()
        CoroutineScope(Dispatchers.IO + stopTypingJob!!).launch {
            delay(STOP_TYPING_EVENT_DELAY_MILLIS)
            startTypingJob?.cancel()
            stopTypingEvent()
        }
    }

    override fun tryAgainMessage(id: String, text: String) {
        _messagesState.value =
            _messagesState.value.filter { it.messageId != id } as ArrayList<MessageUiState>
        sendMessage(text)
    }

    override suspend fun fetchMessages() {
        fetchMessages(null)
    }

    private fun watchChannel() {
        channelId?.let { streamChat.getClient()
            .channel(channelType.alias, it).watch()
            .enqueue { } }
    }

    private suspend fun fetchMessages(lastMessageId: String?){
        val request = QueryChannelRequest()
        if (lastMessageId == null) {
            _loadingStatus.value = ChatLoadingState.Loading
            request.withMessages(PAGE)
        } else {
            _loadingStatus.value = ChatLoadingState.LoadingMore
            request.withMessages(Pagination.LESS_THAN, lastMessageId, PAGE)
        }
        getChannelClient()?.query(request)
            ?.enqueue(object : Call.Callback<Channel> {
                override fun onResult(result: Result<Channel>) {
                    if (result.isSuccess) {
                        val messages: List<Message> = result.data().messages
                        val messagesUiStateList = ArrayList<MessageUiState>()
                        messagesUiStateList.addAll(_messagesState.value)
                        messagesUiStateList.addAll(messageUiStateMapper.messagesListToMessagesUiStateList(messages, streamChat.getProviderUserId()))
                        messageUiStateMapper.messagesUiDecoration(messagesUiStateList)
                        _messagesState.value = messagesUiStateList
                        _loadingStatus.value =
                            if (messages.size < PAGE) ChatLoadingState.LoadingEnd else ChatLoadingState.Idle
                        _chatReadyStatus.value = true
                    } else {
                        if (lastMessageId != null) {
                            // Allow paginating again after a short pause
                            CoroutineScope(Dispatchers.IO).launch {
                                delay(ERROR_TIME_DELAY)
                                _loadingStatus.value = ChatLoadingState.Idle
                            }
                        } else {
                            _loadingStatus.value = ChatLoadingState.Error(ChatError.QueryMessagesError)
                        }
                    }
                }
            })
    }

    private fun addNewMessage(message: Message) {
        if (messagesOperationModerator.messagesContains(_messagesState, message)) return
        if (message.type == MessageType.Reply.type) {
            messagesOperationModerator.updateMessageRepliesCount(_messagesState, message)
            return
        }
        val messagesUiStateList = ArrayList<MessageUiState>()
        val messageUiState = messageUiStateMapper.messageToMessageUiState(message, streamChat.getProviderUserId())
        messagesUiStateList.add(messageUiState)
        messagesUiStateList.addAll(_messagesState.value)
        messageUiStateMapper.messagesUiDecoration(messagesUiStateList)
        _messagesState.value = messagesUiStateList
        _newMessageStatus.value = messageUiState
    }

    private fun addNonRegularMessage(message: MessageUiState) {
        val messagesUiStateList = ArrayList<MessageUiState>()
        messagesUiStateList.add(message)
        messagesUiStateList.addAll(_messagesState.value)
        messageUiStateMapper.messagesUiDecoration(messagesUiStateList)
        _messagesState.value = messagesUiStateList
        _newMessageStatus.value = message
    }

    private fun markChannelAsRead() {
        channelId?.let {
            streamChat.getClient().markRead(channelType.alias, it).enqueue { }
        }
    }

    private fun repeatTypingEvent(): Job {
        startTypingJob = Job()
        return CoroutineScope(Dispatchers.IO + startTypingJob!!).launch {
            while (isActive) {
                startTypingEvent()
                delay(TYPING_EVENT_DELAY_MILLIS)
            }
        }
    }

    private fun startTypingEvent() {
        getChannelClient()?.keystroke()?.enqueue()
    }

    private fun stopTypingEvent() {
        getChannelClient()?.stopTyping()?.enqueue()
    }

    private suspend fun createChannel(
        eventId: String,
        userId: Long
    ) {
        val createChannelUiState = createChannelUseCase.createChannel(
            eventId,
            userId
        )
        if (createChannelUiState is ChannelDetailsUiState.Success) {
            channelId = createChannelUiState.channelDetailsState.id
            fetchMessages(null)
            watchChannel()
            markChannelAsRead()
        } else _loadingStatus.value =
            ChatLoadingState.Error(ChatError.StreamConnectionError)
    }
}
