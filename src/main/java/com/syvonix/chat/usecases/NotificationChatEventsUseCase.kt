/*
 * Turns the chat client's event callbacks into flows, and derives from them the count of unread
 * channels after each event that carries unread counts.
 */
package com.syvonix.chat.usecases

import com.syvonix.chat.stream.StreamChat
import io.getstream.chat.android.client.events.ChatEvent
import io.getstream.chat.android.client.events.CidEvent
import io.getstream.chat.android.client.events.HasUnreadCounts
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.mapNotNull

/**
 * channelId is null when the event is not tied to a channel.
 */
data class UnreadChannelsCountEvent(val channelId: String?, val unreadCount: Int)

@Singleton
class NotificationChatEventsUseCase @Inject constructor(streamChat: StreamChat) {

    /**
     * Each collector opens its own client subscription, which is disposed when that collector
     * stops.
     */
    val chatEvent: Flow<ChatEvent> = callbackFlow {
        val disposable = streamChat.getClient().subscribe { trySend(it) }
        awaitClose { disposable.dispose() }
    }

    /** The number of channels with unread messages, after each event that changes it. */
    val unreadChannelsCountEvent: Flow<UnreadChannelsCountEvent?> = chatEvent.mapNotNull { event ->
        (event as? HasUnreadCounts)?.let { UnreadChannelsCountEvent((event as? CidEvent)?.channelId, it.unreadChannels) }
    }
}
