// Stand-in for Stream Chat's events (io.getstream.chat.android.client.events, 5.x): the events the
// project handles, sent by the in-memory chat server to the connected clients.
package io.getstream.chat.android.client.events

import io.getstream.chat.android.client.models.Message
import io.getstream.chat.android.client.models.User
import java.util.Date

abstract class ChatEvent {
    abstract val createdAt: Date
}

abstract class CidEvent : ChatEvent() {
    abstract val cid: String
    val channelType: String get() = cid.substringBefore(':')
    val channelId: String get() = cid.substringAfter(':')
}

interface HasUnreadCounts {
    val unreadChannels: Int
}

data class ConnectedEvent(override val createdAt: Date) : ChatEvent()

data class DisconnectedEvent(override val createdAt: Date) : ChatEvent()

data class NewMessageEvent(
    override val createdAt: Date,
    override val cid: String,
    val user: User,
    val message: Message,
    override val unreadChannels: Int = 0,
) : CidEvent(), HasUnreadCounts

data class NotificationMessageNewEvent(
    override val createdAt: Date,
    override val cid: String,
    val message: Message,
    override val unreadChannels: Int,
) : CidEvent(), HasUnreadCounts

data class NotificationMarkReadEvent(
    override val createdAt: Date,
    override val cid: String,
    val user: User,
    override val unreadChannels: Int,
) : CidEvent(), HasUnreadCounts

data class TypingStartEvent(override val createdAt: Date, override val cid: String, val user: User) : CidEvent()

data class TypingStopEvent(override val createdAt: Date, override val cid: String, val user: User) : CidEvent()

data class MessageDeletedEvent(override val createdAt: Date, override val cid: String, val message: Message) : CidEvent()
