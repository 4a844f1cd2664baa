/*
 * Loads the user's channels of one Stream type once the connection is up, then keeps the list
 * current from chat events. registerAndQueryChannels waits for StreamChat to leave Idle, starts
 * one event collector on job, and queries channels with one message each. Query results and event
 * updates go through channelsOperationsModerator into _channelsState. Subclasses change
 * channelType and the addChannels and updateChannel hooks.
 */
package com.syvonix.chat.moderators

import androidx.lifecycle.Lifecycle
import com.syvonix.chat.model.ui.ChannelUiState
import com.syvonix.chat.stream.StreamChat
import com.syvonix.chat.stream.StreamConnectionState
import com.syvonix.chat.usecases.NotificationChatEventsUseCase
import io.getstream.chat.android.client.api.models.QueryChannelRequest
import io.getstream.chat.android.client.api.models.QueryChannelsRequest
import io.getstream.chat.android.client.events.ChatEvent
import io.getstream.chat.android.client.events.CidEvent
import io.getstream.chat.android.client.events.NewMessageEvent
import io.getstream.chat.android.client.events.NotificationMarkReadEvent
import io.getstream.chat.android.client.events.NotificationMessageNewEvent
import io.getstream.chat.android.client.models.Channel
import io.getstream.chat.android.client.models.FilterObject
import io.getstream.chat.android.client.models.Filters
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/** The user's private channels: last message and unread count, kept up to date by the chat events. */
open class ChannelsModeratorImpl @Inject constructor(
    protected val streamChat: StreamChat,
    protected val channelsOperationsModerator: ChannelsOperationsModerator,
    private val notificationChatEventsUseCase: NotificationChatEventsUseCase
) {
    /**
     * Holds the last event given to onEventLifecycle and starts at ON_CREATE. It is internal, so
     * the rest of the module can read it.
     */
    internal var eventLifecycle: Lifecycle.Event = Lifecycle.Event.ON_CREATE
    /**
     * A StateFlow emits only when the new list is not equal to the old one, so a change must
     * arrive as a differing list. Changing the held ArrayList in place reaches no collector.
     */
    internal val _channelsState = MutableStateFlow(ArrayList<ChannelUiState>())
    val channelsState: Flow<ArrayList<ChannelUiState>> = _channelsState
    private val _channelsLoadingState = MutableStateFlow<ChannelLoadingState>(ChannelLoadingState.Idle)
    val channelsLoadingState: Flow<ChannelLoadingState> = _channelsLoadingState
    /**
     * Parent of the event collector. cancelChildren leaves it usable, but once onDestroy cancels
     * it, anything launched on it is cancelled at once.
     */
    private val job = SupervisorJob()

    /**
     * SessionChannelsModerator sets this to SESSION. It decides the query filter and which events
     * processChatEvent accepts.
     */
    protected open val channelType = ChannelType.PRIVATE

    fun onEventLifecycle(event: Lifecycle.Event) {
        eventLifecycle = event
    }

    fun showLoadingState() {
        _channelsLoadingState.value = ChannelLoadingState.Loading
    }

    fun markChannelAsRead(channelId: String) {
        channelsOperationsModerator.updateChannelMarkReadEvent(channelId, _channelsState)
    }

    fun onDestroy() {
        job.cancel()
    }

    suspend fun registerAndQueryChannels() {
        registerAndQueryChannels(
            Filters.and(
                Filters.eq("type", channelType.alias),
                Filters.`in`("members", listOf(streamChat.getProviderUserId()))
            )
        )
    }

    protected suspend fun registerAndQueryChannels(filter: FilterObject) {
        _channelsLoadingState.value = ChannelLoadingState.Loading
        // Suspends until the connection leaves Idle and looks only at that first value. A later
        // reconnect after an Error does not retry here.
        if (streamChat.connectionState.first { it != StreamConnectionState.Idle } == StreamConnectionState.Error) {
            _channelsLoadingState.value = ChannelLoadingState.Error(ChannelsError.StreamConnectionError)
            return
        }
        registerNewMessagesEvents()
        // messageLimit = 1 brings only each channel's newest message. At most LIMIT (30) channels
        // are loaded, and no further pages are asked for here.
        streamChat.getClient().queryChannels(QueryChannelsRequest(filter, limit = LIMIT, messageLimit = 1))
            .enqueue { result ->
                if (result.isSuccess) {
                    addChannels(result.data())
                    _channelsLoadingState.value = ChannelLoadingState.Idle
                } else {
                    _channelsLoadingState.value = ChannelLoadingState.Error(ChannelsError.QueryChannelsError)
                }
            }
    }

    protected open fun addChannels(channels: List<Channel>) {
        channelsOperationsModerator.addPrivateChannels(channels, _channelsState)
    }

    protected open fun updateChannel(channel: Channel) {
        channelsOperationsModerator.addChannelOnTop(channel, _channelsState)
    }

    private fun registerNewMessagesEvents() {
        // Cancels any earlier collector, so repeated calls don't handle each event twice.
        job.cancelChildren()
        CoroutineScope(job + Dispatchers.Main).launch {
            notificationChatEventsUseCase.chatEvent.collect(ChannelEventsCollector(this@ChannelsModeratorImpl))
        }
    }

    internal fun processChatEvent(event: ChatEvent) {
        // Only channel events of this moderator's type pass. For example, the private moderator
        // ignores a livestream event.
        if (event !is CidEvent || event.channelType != channelType.alias) return
        // A new message re-queries that one channel with its last message and hands it to
        // updateChannel; a failed query is dropped. Mark-read events go to
        // updateChannelMarkReadEvent with the list flow.
        when (event) {
            is NewMessageEvent, is NotificationMessageNewEvent ->
                streamChat.getClient().queryChannel(channelType.alias, event.channelId, QueryChannelRequest().withMessages(1))
                    .enqueue { if (it.isSuccess) updateChannel(it.data()) }
            is NotificationMarkReadEvent -> channelsOperationsModerator.updateChannelMarkReadEvent(event.channelId, _channelsState)
            else -> Unit
        }
    }

    private companion object {
        const val LIMIT = 30
    }
}
