/*
 * Turns chat channel UI states into the React Native form. It copies each field one to one and
 * adds a per-member label.
 */
package com.dalteza.events.chat

import com.syvonix.chat.model.ui.ChannelUiState
import com.syvonix.chat.model.ui.ChannelUiStateRN
import com.syvonix.chat.moderators.helpers.SessionModeratorLabelsManager

class ChannelUiStateRNMapper {
    /**
     * Output keeps input order and size. An empty list maps to an empty list.
     */
    fun channelUiStateListMapToChannelsUiStateRNList(
        channels: ArrayList<ChannelUiState>,
        sessionModeratorLabelsManager: SessionModeratorLabelsManager
    ): List<ChannelUiStateRN> = channels.map {
        ChannelUiStateRN(
            channelId = it.id,
            channelName = it.name,
            lastMessage = it.lastMessage,
            lastMessageId = it.lastMessageId,
            lastMessageTime = it.lastMessageTime,
            memberName = it.lastMemberName,
            memberPhotoUrl = it.lastMemberPhotoUrl,
            memberProviderId = it.lastMemberProviderId,
            memberLabel = sessionModeratorLabelsManager.getUserLabel(it.id, it.lastMemberProviderId),
            replyCount = it.lastMessageReplyCount,
            unreadMessageCount = it.unreadMessageCount,
            emptyChannel = it.emptyChannel
        )
    }
}
