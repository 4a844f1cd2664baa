/*
 * Turns chat SDK Channel objects into ChannelUiState rows for the channel lists, as seen by the
 * given provider user. The companion helpers read the other member's profile fields from user
 * extra data. The mapper combines them with the last message, unread count and a formatted time.
 * Both list methods map each channel the same way.
 */
package com.syvonix.chat.model.mappers

import android.content.Context
import com.syvonix.chat.model.ui.ChannelUiState
import com.syvonix.chat.moderators.ChannelType
import com.syvonix.chat.util.DateHelper
import io.getstream.chat.android.client.models.Channel
import javax.inject.Inject

class ChannelUiStateMapper @Inject constructor(
    val appContext: Context
) {

    companion object {
        /**
         * Takes the first member whose user id differs from providerUserId and returns that user's
         * extra-data value for key if it is a String. No such member, a missing key or a
         * non-String value gives an empty string. With members [me, Ann, Bob], only Ann is read.
         */
        private fun getMemberData(channel: Channel, providerUserId: String, key: String): String =
            channel.members.firstOrNull { it.user.id != providerUserId }?.user?.extraData?.get(key) as? String ?: ""

        fun getMemberName(channel: Channel, providerUserId: String) = getMemberData(channel, providerUserId, "name")

        fun getMemberPhotoUrl(channel: Channel, providerUserId: String) = getMemberData(channel, providerUserId, "photoUrl")

        fun getMemberTitle(channel: Channel, providerUserId: String) = getMemberData(channel, providerUserId, "title")

        fun getMemberCompany(channel: Channel, providerUserId: String) = getMemberData(channel, providerUserId, "company")

        fun getTitleAndCompany(title: String, company: String) = MessageUiStateMapper.getTitleAndCompany(title, company)
    }

    // A private channel is shown as its other member, a session channel by its name.
    fun mapChannelToChannelUiState(channel: Channel, providerUserId: String): ChannelUiState {
        // The last element of the loaded messages list is taken as the newest; with no loaded
        // messages the row gets empty text, zero replies and emptyChannel true.
        val lastMessage = channel.messages.lastOrNull()
        val isSession = channel.type == ChannelType.SESSION.alias
        // A null unreadCount shows as 0, and DateHelper is still called when there is no last
        // message, with a null createdAt.
        return ChannelUiState(
            id = channel.id,
            name = if (isSession) channel.name else getMemberName(channel, providerUserId),
            photoUrl = if (isSession) "" else getMemberPhotoUrl(channel, providerUserId),
            titleAndCompany = if (isSession) "" else getTitleAndCompany(
                getMemberTitle(channel, providerUserId), getMemberCompany(channel, providerUserId)
            ),
            lastMessage = lastMessage?.text ?: "",
            lastMessageId = lastMessage?.id ?: "",
            lastMessageTime = DateHelper.getChatTimeFormat(lastMessage?.createdAt, appContext),
            lastMemberProviderId = lastMessage?.user?.id ?: "",
            lastMemberName = lastMessage?.let { MessageUiStateMapper.getName(it) } ?: "",
            lastMemberPhotoUrl = lastMessage?.let { MessageUiStateMapper.getPhotoUrl(it) } ?: "",
            lastMessageReplyCount = lastMessage?.replyCount ?: 0,
            unreadMessageCount = channel.unreadCount ?: 0,
            emptyChannel = lastMessage == null
        )
    }

    fun mapChannelListToChannelsUiStateList(channels: List<Channel>, providerUserId: String): List<ChannelUiState> =
        channels.map { mapChannelToChannelUiState(it, providerUserId) }

    fun mapSessionChannelListToChannelsUiStateList(channels: List<Channel>, providerUserId: String): List<ChannelUiState> =
        channels.map { mapChannelToChannelUiState(it, providerUserId) }
}
