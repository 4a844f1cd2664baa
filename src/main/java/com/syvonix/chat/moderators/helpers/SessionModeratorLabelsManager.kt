/*
 * Tracks which users are moderators of session channels so that chat views can label them as
 * hosts. querySessionModeratorsMembers asks Stream, channel by channel, for members matching the
 * is_moderator filter. Each asynchronous callback fills a shared map from channel id to moderator
 * user ids, under a lock. getUserLabel and userHasRole read that map, so they answer false or null
 * for a channel until its result has arrived.
 */
package com.syvonix.chat.moderators.helpers

import com.syvonix.chat.ChatApp
import com.syvonix.chat.R
import com.syvonix.chat.moderators.ChannelType
import com.syvonix.chat.stream.StreamChat
import io.getstream.chat.android.client.models.Filters
import javax.inject.Inject

class SessionModeratorLabelsManager @Inject constructor(private val streamChat: StreamChat) {
    private val lock = Any()

    /**
     * Written only inside the query callback; a channel has no entry until a successful result
     * with at least one member comes back.
     */
    private val channelIdModeratorsIdsMap = mutableMapOf<String, MutableList<String>>()

    companion object {
        private const val STREAM_IS_MODERATOR_FILTER = "is_moderator"
        private const val OFFSET = 0
        private const val LIMIT = 10
    }

    /**
     * Each call is only enqueued here, so results can land later and in any order.
     */
    fun querySessionModeratorsMembers(channelIds: List<String>) {
        channelIds.forEach { channelId ->
            queryModeratorsForChannel(channelId)
        }
    }

    /**
     * Returns the host label string for a moderator; any other user, or a channel not yet loaded,
     * gets null.
     */
    fun getUserLabel(channelId: String, userId: String): String? {
        return if (isModerator(channelId, userId)) {
            return ChatApp.appContext.getString(R.string.host_label)
        } else {
            null
        }
    }

    fun userHasRole(channelId: String, userId: String): Boolean = isModerator(channelId, userId)

    private fun isModerator(channelId: String, userId: String) =
        channelIdModeratorsIdsMap[channelId]?.contains(userId) ?: false

    private fun queryModeratorsForChannel(channelId: String) {
        reset()
        val filterObject = Filters.eq(STREAM_IS_MODERATOR_FILTER, true)
        // Only one page is requested (offset 0, limit 10), so at most ten moderator ids are kept
        // per channel.
        getChannelClient(streamChat, channelId).queryMembers(OFFSET, LIMIT, filterObject)
            .enqueue { listOfMembersResult ->
                synchronized(lock) {
                    // A failed result leaves the map as it was.
                    if (listOfMembersResult.isSuccess) {
                        listOfMembersResult.data().forEach { member ->
                            if (channelIdModeratorsIdsMap.containsKey(channelId)) {
                                channelIdModeratorsIdsMap[channelId]?.add(member.user.id)
                            } else {
                                channelIdModeratorsIdsMap[channelId] = mutableListOf(member.user.id)
                            }
                        }
                    }
                }
            }
    }

    fun reset() {
        channelIdModeratorsIdsMap.clear()
    }

    private fun getChannelClient(streamChat: StreamChat, channelId: String) = streamChat.getClient()
        .channel(ChannelType.SESSION.alias, channelId)

}
