/*
 * Tracks one set of session channels for the whole app. initSessionChannelsManager records their
 * titles, resets the list, asks for their moderators' labels, listens for new messages in them and
 * queries them all in the given order. Each new message re-queries its channel and moves it to the
 * top of sessionChannelsState.
 */
package com.syvonix.chat.moderators.helpers

import com.syvonix.chat.model.mappers.ChannelUiStateMapper
import com.syvonix.chat.model.ui.ChannelUiState
import com.syvonix.chat.moderators.ChannelType
import com.syvonix.chat.moderators.ChannelsOperationsModerator
import com.syvonix.chat.stream.StreamChat
import com.syvonix.chat.usecases.NotificationChatEventsUseCase
import io.getstream.chat.android.client.api.models.QueryChannelRequest
import io.getstream.chat.android.client.api.models.QueryChannelsRequest
import io.getstream.chat.android.client.events.NewMessageEvent
import io.getstream.chat.android.client.models.Filters
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * The joined session channels and their hosts. [sessionChannelsState] gives all channels first,
 * then after each new message the list with the changed channel on top.
 */
@Singleton
class SessionChannelsManager @Inject constructor(
    private val streamChat: StreamChat,
    private val channelsOperationsModerator: ChannelsOperationsModerator,
    private val channelUiStateMapper: ChannelUiStateMapper,
    private val notificationChatEventsUseCase: NotificationChatEventsUseCase,
    val sessionModeratorLabelsManager: SessionModeratorLabelsManager
) {
    private val _sessionChannelsState = MutableStateFlow(ArrayList<ChannelUiState>())
    val sessionChannelsState: StateFlow<ArrayList<ChannelUiState>> = _sessionChannelsState
    private val job = SupervisorJob()
    /**
     * Maps channelId to title. For a duplicate id the last title wins, because associate keeps the
     * last pair.
     */
    private var titles = emptyMap<String, String>()

    fun initSessionChannelsManager(sessionChannels: List<SessionChannel>) {
        // For [(Keynote, a1), (Panel, b2)]: titles = {a1: Keynote, b2: Panel}, channelIds = [a1,
        // b2], cids = [livestream:a1, livestream:b2].
        titles = sessionChannels.associate { it.channelId to it.title }
        val channelIds = sessionChannels.map { it.channelId }
        val cids = channelIds.map { "${ChannelType.SESSION.alias}:$it" }
        // Stops the collector of a previous call before the new one starts. The list is emptied so
        // old channels don't mix with the new set.
        job.cancelChildren()
        _sessionChannelsState.value = ArrayList()
        sessionModeratorLabelsManager.querySessionModeratorsMembers(channelIds)
        CoroutineScope(job + Dispatchers.Main).launch {
            notificationChatEventsUseCase.chatEvent.collect { event ->
                if (event is NewMessageEvent && event.cid in cids) updateChannel(event.channelId)
            }
        }
        // The limit equals the number of ids, so the whole set comes in one page with one message
        // each. A failed query leaves the list empty.
        streamChat.getClient().queryChannels(QueryChannelsRequest(Filters.`in`("cid", cids), limit = cids.size, messageLimit = 1))
            .enqueue { result ->
                if (result.isSuccess) {
                    // The server's order is not relied on; sorting by position in channelIds
                    // restores the caller's order.
                    channelsOperationsModerator.addSessionChannels(result.data().sortedBy { channelIds.indexOf(it.id) }, _sessionChannelsState)
                }
            }
    }

    /**
     * Returns an empty string for an id that the last initSessionChannelsManager call did not
     * receive.
     */
    fun getTitle(channelId: String): String = titles[channelId] ?: ""

    fun getUserLabel(channelId: String, userId: String): String =
        sessionModeratorLabelsManager.getUserLabel(channelId, userId) ?: ""

    private fun updateChannel(channelId: String) {
        // Maps the re-queried channel with the current user's id and puts it on top through
        // updateChannelAndAddOnTop. Failures are ignored.
        streamChat.getClient().queryChannel(ChannelType.SESSION.alias, channelId, QueryChannelRequest().withMessages(1))
            .enqueue { result ->
                if (result.isSuccess) {
                    channelsOperationsModerator.updateChannelAndAddOnTop(
                        channelUiStateMapper.mapChannelToChannelUiState(result.data(), streamChat.getProviderUserId()),
                        _sessionChannelsState
                    )
                }
            }
    }
}
