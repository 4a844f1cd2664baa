/*
 * Applies add, move and replace operations to a channel list flow supplied by the caller, each
 * under one shared lock so that calls on an instance run one at a time. Every operation copies the
 * current list into a new ArrayList and assigns it back, so the flow gets a new list instance
 * instead of changing the one collectors hold. Incoming Channel objects are first mapped to
 * ChannelUiState through the mapper with the provider user id, and entries are matched by id.
 */
package com.syvonix.chat.moderators

import com.syvonix.chat.model.mappers.ChannelUiStateMapper
import com.syvonix.chat.model.ui.ChannelUiState
import com.syvonix.chat.stream.StreamChat
import io.getstream.chat.android.client.models.Channel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow

class ChannelsOperationsModerator @Inject constructor(
    private val streamChat: StreamChat,
    private val channelUiStateMapper: ChannelUiStateMapper
) {
    /**
     * Every operation uses this lock. JVM monitors are reentrant, so addChannelOnTop can call
     * updateChannelAndAddOnTop while it holds the lock.
     */
    private val lock = Object()

    fun addPrivateChannels(
        channels: List<Channel>,
        channelsState: MutableStateFlow<ArrayList<ChannelUiState>>
    ) {
        synchronized(lock) {
            val nonEmptyChannels = channelUiStateMapper.mapChannelListToChannelsUiStateList(
                channels, streamChat.getProviderUserId()
            )
            val arrayList = ArrayList<ChannelUiState>()
            arrayList.addAll(channelsState.value)


            // Only mapped channels with a non-empty last message are appended, and existing ids
            // keep their position and data. For example, ids [a,b] plus incoming [b,c] give
            // [a,b,c].
            val filteredChannels = nonEmptyChannels.filter { it.lastMessage.isNotEmpty() }
            filteredChannels.forEach {
                if (arrayList.none { channel -> channel.id == it.id }) {
                    arrayList.add(it)
                }
            }
            channelsState.value = arrayList
        }
    }

    fun addSessionChannels(
        channels: List<Channel>,
        channelsState: MutableStateFlow<ArrayList<ChannelUiState>>
    ) {
        synchronized(lock) {
            val sessionChannels = channelUiStateMapper.mapSessionChannelListToChannelsUiStateList(
                channels, streamChat.getProviderUserId()
            )
            val arrayList = ArrayList<ChannelUiState>()
            arrayList.addAll(channelsState.value)
            // Session channels are appended with no last-message filter, and ids already in the
            // list are skipped.
            sessionChannels.forEach {
                if (arrayList.none { channel -> channel.id == it.id }) {
                    arrayList.add(it)
                }
            }
            channelsState.value = arrayList
        }
    }


    fun updateChannelMarkReadEvent(
        channelId: String, channelsState: MutableStateFlow<ArrayList<ChannelUiState>>
    ) {
        synchronized(lock) {
            // The unread count is reset on a copy, which leaves the instance in the current list
            // untouched. An unknown id returns without emitting.
            val channel =
                channelsState.value.firstOrNull { it.id == channelId }?.copy() ?: return
            channel.unreadMessageCount = 0

            val index = channelsState.value.indexOfFirst { it.id == channelId }
            ArrayList<ChannelUiState>().let {
                it.addAll(channelsState.value)
                it.removeAt(index)
                it.add(index, channel)
                channelsState.value = it
            }
        }
    }

    fun updateChannelAndAddOnTop(
        channel: ChannelUiState,
        channelsState: MutableStateFlow<ArrayList<ChannelUiState>>
    ) {
        synchronized(lock) {
            ArrayList<ChannelUiState>().let {
                // Any existing entry with the same id is removed before the channel is prepended,
                // so it appears only once, at index 0.
                val arr = channelsState.value.filter { ch -> ch.id != channel.id }
                it.add(channel)
                it.addAll(arr)
                channelsState.value = it
            }
        }
    }

    fun updateChannel(
        channel: ChannelUiState,
        channelsState: MutableStateFlow<ArrayList<ChannelUiState>>
    ) {
        synchronized(lock) {
            val index = channelsState.value.indexOfFirst { it.id == channel.id }
            // A channel that is not already listed is ignored instead of added.
            if (index == -1) return
            ArrayList<ChannelUiState>().let {
                it.addAll(channelsState.value)
                it.removeAt(index)
                it.add(index, channel)
                channelsState.value = it
            }
        }
    }

    fun addChannelOnTop(channel: Channel, _channelsState: MutableStateFlow<ArrayList<ChannelUiState>>) {
        synchronized(lock) {
            val channelUiState =
                channelUiStateMapper.mapChannelToChannelUiState(channel, streamChat.getProviderUserId())
            val channelIndex = _channelsState.value.indexOfFirst { it.id == channelUiState.id }
            // A channel that is already listed is replaced and moved to the top instead of being
            // duplicated.
            if (channelIndex != -1) {
                updateChannelAndAddOnTop(channelUiState, _channelsState)
                return
            }
            ArrayList<ChannelUiState>().let {
                it.add(channelUiState)
                it.addAll(_channelsState.value)
                _channelsState.value = it
            }
        }
    }
}
