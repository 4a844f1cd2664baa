/*
 * Maps each non-empty list of channel UI states to their React Native form, using the session
 * moderator labels, and sends them as session chat update events. A flag shared on the module
 * records whether the first update has already happened.
 */
package com.dalteza.events.chat

import com.syvonix.chat.model.ui.ChannelUiState
import com.syvonix.chat.model.ui.ChannelUiStateRN
import kotlinx.coroutines.flow.FlowCollector

internal class SessionChannelsUpdateCollector(private val chatModule: ChatManagerNativeModule) :
    FlowCollector<ArrayList<ChannelUiState>> {

    override suspend fun emit(value: ArrayList<ChannelUiState>) {
        // An empty list returns before the flag is touched, so the first non-empty list still
        // sends every channel.
        if (value.isEmpty()) return

        val events: List<ChannelUiStateRN> = chatModule.channelUiStateRNMapper.channelUiStateListMapToChannelsUiStateRNList(
            value,
            chatModule.sessionChannelsManager.sessionModeratorLabelsManager
        )
        // The first update sends every channel, later ones only the first
        if (chatModule.firstChannelsUpdateOccurred.get()) {
            if (events.isNotEmpty()) {
                chatModule.sendSessionChatUpdateEvent(events[0])
            }
        } else {
            chatModule.firstChannelsUpdateOccurred.set(true)
            events.forEach {
                chatModule.sendSessionChatUpdateEvent(it)
            }
        }
    }
}
