/*
 * Gates chat events on the moderator's lifecycle: when it is ON_RESUME every event is forwarded,
 * and otherwise only channel events for channels not yet in the moderator's list get through.
 */
package com.syvonix.chat.moderators

import androidx.lifecycle.Lifecycle
import io.getstream.chat.android.client.events.ChatEvent
import io.getstream.chat.android.client.events.CidEvent
import kotlinx.coroutines.flow.FlowCollector

internal class ChannelEventsCollector(
    private val moderator: ChannelsModeratorImpl,
) : FlowCollector<ChatEvent> {
    override suspend fun emit(event: ChatEvent) {
        // Non-channel events that arrive while not resumed are dropped.
        if (moderator.eventLifecycle == Lifecycle.Event.ON_RESUME) {
            moderator.processChatEvent(event)
        } else if (event is CidEvent) {
            // While not resumed, only events of channels missing from the list are processed
            val channelUiState = moderator._channelsState.value.find { it.id == event.channelId }
            if (channelUiState == null) {
                moderator.processChatEvent(event)
            }
        }
    }
}
