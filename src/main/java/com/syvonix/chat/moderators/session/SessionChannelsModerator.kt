/*
 * Reuses the base channel logic for session channels. It sets type SESSION, queries by cid for the
 * given ids, sorts the results back into the given order, adds titles from SessionChannelsManager,
 * and applies event updates through updateChannel instead of the base's addChannelOnTop.
 */
package com.syvonix.chat.moderators.session

import com.syvonix.chat.model.mappers.ChannelUiStateMapper
import com.syvonix.chat.moderators.ChannelType
import com.syvonix.chat.moderators.ChannelsModeratorImpl
import com.syvonix.chat.moderators.ChannelsOperationsModerator
import com.syvonix.chat.moderators.helpers.SessionChannelsManager
import com.syvonix.chat.stream.StreamChat
import com.syvonix.chat.usecases.NotificationChatEventsUseCase
import io.getstream.chat.android.client.models.Channel
import io.getstream.chat.android.client.models.Filters
import javax.inject.Inject

/** The session channels in their given order, with their last messages and SessionChannel titles. */
class SessionChannelsModerator @Inject constructor(
    streamChat: StreamChat,
    channelsOperationsModerator: ChannelsOperationsModerator,
    notificationChatEventsUseCase: NotificationChatEventsUseCase,
    private val channelUiStateMapper: ChannelUiStateMapper,
    private val sessionChannelsManager: SessionChannelsManager
) : ChannelsModeratorImpl(streamChat, channelsOperationsModerator, notificationChatEventsUseCase) {

    override val channelType = ChannelType.SESSION

    /**
     * Set before querying, because addChannels sorts by it.
     */
    private var channelIds = listOf<String>()

    suspend fun registerAndQueryChannels(channelIds: List<String>) {
        this.channelIds = channelIds
        registerAndQueryChannels(Filters.`in`("cid", channelIds.map { "${channelType.alias}:$it" }))
    }

    override fun addChannels(channels: List<Channel>) {
        // sortedBy is stable, and ids missing from channelIds get index -1, so they sort first.
        channelsOperationsModerator.addSessionChannels(channels.sortedBy { channelIds.indexOf(it.id) }, _channelsState)
        // Titles come from SessionChannelsManager, which must already have been set up with these
        // ids; otherwise each title is empty.
        _channelsState.value = _channelsState.value.mapTo(ArrayList()) { it.copy(title = sessionChannelsManager.getTitle(it.id)) }
    }

    override fun updateChannel(channel: Channel) {
        // The mapped channel gets the same title lookup before it is passed to updateChannel.
        channelsOperationsModerator.updateChannel(
            channelUiStateMapper.mapChannelToChannelUiState(channel, streamChat.getProviderUserId())
                .copy(title = sessionChannelsManager.getTitle(channel.id)), _channelsState
        )
    }
}
