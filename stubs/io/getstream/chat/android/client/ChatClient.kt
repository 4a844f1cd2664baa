// Stand-in for Stream Chat's io.getstream.chat.android.client.ChatClient (5.x), whose service
// cannot be had: every ChatClient talks to ChatServer, one in-memory chat server in the process,
// so several users can chat. Events reach the subscribers on the main thread.
package io.getstream.chat.android.client

import android.content.Context
import android.os.Handler
import android.os.Looper
import io.getstream.chat.android.client.api.models.QueryChannelRequest
import io.getstream.chat.android.client.api.models.QueryChannelsRequest
import io.getstream.chat.android.client.call.Call
import io.getstream.chat.android.client.channel.ChannelClient
import io.getstream.chat.android.client.events.ChatEvent
import io.getstream.chat.android.client.events.ConnectedEvent
import io.getstream.chat.android.client.events.DisconnectedEvent
import io.getstream.chat.android.client.events.MessageDeletedEvent
import io.getstream.chat.android.client.events.NewMessageEvent
import io.getstream.chat.android.client.events.NotificationMarkReadEvent
import io.getstream.chat.android.client.events.NotificationMessageNewEvent
import io.getstream.chat.android.client.events.TypingStartEvent
import io.getstream.chat.android.client.events.TypingStopEvent
import io.getstream.chat.android.client.models.Channel
import io.getstream.chat.android.client.models.ConnectionData
import io.getstream.chat.android.client.models.FilterObject
import io.getstream.chat.android.client.models.Member
import io.getstream.chat.android.client.models.Message
import io.getstream.chat.android.client.models.User
import io.getstream.chat.android.client.utils.Result
import io.getstream.chat.android.client.utils.observable.Disposable
import java.util.Base64
import java.util.Date
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import org.json.JSONObject

class ChatClient private constructor() {

    /**
     * The api key and the context are ignored, and each build() gives a new client that talks only
     * to the in-process ChatServer; the library's builder instead sets the client up for the
     * Stream service under that key.
     */
    class Builder(apiKey: String, appContext: Context) {
        fun build() = ChatClient()
    }

    fun interface ChatEventListener<T : ChatEvent> {
        fun onEvent(event: T)
    }

    private val listeners = CopyOnWriteArrayList<ChatEventListener<ChatEvent>>()

    @Volatile
    internal var userId: String? = null

    fun connectUser(user: User, token: String): Call<ConnectionData> = Call { ChatServer.connect(this, user, token) }

    fun disconnect() = ChatServer.disconnect(this)

    fun getCurrentUser(): User? = userId?.let { ChatServer.me(it) }

    fun subscribe(listener: ChatEventListener<ChatEvent>): Disposable {
        listeners.add(listener)
        return Disposable { listeners.remove(listener) }
    }

    fun channel(channelType: String, channelId: String) = ChannelClient(this, channelType, channelId)

    fun queryChannel(channelType: String, channelId: String, request: QueryChannelRequest): Call<Channel> =
        Call { ChatServer.queryChannel(this, "$channelType:$channelId", request) }

    fun queryChannels(request: QueryChannelsRequest): Call<List<Channel>> = Call { ChatServer.queryChannels(this, request) }

    fun markRead(channelType: String, channelId: String): Call<Unit> = Call { ChatServer.markRead(this, "$channelType:$channelId") }

    fun getMessage(messageId: String): Call<Message> = Call { ChatServer.getMessage(this, messageId) }

    fun getReplies(messageId: String, limit: Int): Call<List<Message>> = Call { ChatServer.replies(this, messageId, null, limit) }

    fun getRepliesMore(messageId: String, firstId: String, limit: Int): Call<List<Message>> =
        Call { ChatServer.replies(this, messageId, firstId, limit) }

    fun deleteMessage(messageId: String): Call<Message> = Call { ChatServer.deleteMessage(this, messageId) }

    /**
     * Only messages are replayed here: each stored message, replies and deleted ones included, of
     * a readable channel that was created at or after lastSyncAt comes back as a NewMessageEvent.
     * The service's sync instead returns the events that actually happened in those channels, of
     * all their kinds.
     */
    fun getSyncHistory(channelsIds: List<String>, lastSyncAt: Date): Call<List<ChatEvent>> =
        Call { ChatServer.syncHistory(this, channelsIds, lastSyncAt) }

    internal fun deliver(event: ChatEvent) {
        Handler(Looper.getMainLooper()).post { listeners.forEach { it.onEvent(event) } }
    }
}

/** The chat service: users, channels with members, messages and replies, reads, and its events. */
object ChatServer {
    private const val HEADER = "eyJhbGciOiJIUzI1NiJ9"
    private val key = SecretKeySpec("in-memory-chat-server".toByteArray(), "HmacSHA256")

    /** Messages holding one of these words are blocked by moderation. */
    val blockedWords: MutableSet<String> = java.util.concurrent.ConcurrentHashMap.newKeySet()

    private class ServerChannel(val type: String, val id: String, val extraData: Map<String, Any>) {
        val cid = "$type:$id"
        val members = LinkedHashMap<String, Map<String, Any>>()
        val reads = HashMap<String, Date>()
        val messages = ArrayList<Message>()
        var lastMessageAt: Date? = null
    }

    private val users = HashMap<String, User>()
    private val channels = LinkedHashMap<String, ServerChannel>()
    private val watching = HashMap<ChatClient, MutableSet<String>>()
    private var clock = 0L

    private fun now(): Date {
        clock = maxOf(clock + 1, System.currentTimeMillis())
        return Date(clock)
    }

    private fun sign(text: String): String = Base64.getUrlEncoder().withoutPadding()
        .encodeToString(Mac.getInstance("HmacSHA256").apply { init(key) }.doFinal(text.toByteArray()))

    /** A user token as the backend issues it (HS256 JWT with the user_id claim). */
    fun createToken(userId: String): String {
        val payload = Base64.getUrlEncoder().withoutPadding()
            .encodeToString(JSONObject(mapOf("user_id" to userId)).toString().toByteArray())
        return "$HEADER.$payload.${sign("$HEADER.$payload")}"
    }

    private fun tokenUserId(token: String): String? {
        val parts = token.split('.')
        if (parts.size != 3 || sign("${parts[0]}.${parts[1]}") != parts[2]) return null
        return runCatching { JSONObject(String(Base64.getUrlDecoder().decode(parts[1]))).getString("user_id") }.getOrNull()
    }

    @Synchronized
    fun upsertUser(user: User) {
        users[user.id] = user.copy(extraData = user.extraData.toMutableMap())
    }

    /** Creates the channel, or adds the missing members to it; member data such as is_moderator. */
    @Synchronized
    fun createChannel(type: String, id: String, members: Map<String, Map<String, Any>>, extraData: Map<String, Any> = emptyMap()): String {
        val channel = channels.getOrPut("$type:$id") { ServerChannel(type, id, extraData) }
        members.forEach { (userId, data) -> join(channel, userId, data) }
        return channel.cid
    }

    private fun join(channel: ServerChannel, userId: String, data: Map<String, Any>) {
        if (channel.members.putIfAbsent(userId, data) == null) channel.reads[userId] = now()
    }

    private fun user(id: String) = users[id] ?: User(id)

    private fun canRead(channel: ServerChannel, userId: String) = channel.type != "messaging" || userId in channel.members

    /** Livestream channels have read events off, as Stream's livestream type does. */
    private fun unread(channel: ServerChannel, userId: String): Int {
        if (channel.type == "livestream") return 0
        val read = channel.reads[userId] ?: return 0
        return channel.messages.count { it.parentId == null && it.user.id != userId && it.type != "deleted" && it.createdAt!! > read }
    }

    @Synchronized
    internal fun me(userId: String): User {
        val counts = channels.values.filter { userId in it.members }.map { unread(it, userId) }
        return user(userId).copy(unreadChannels = counts.count { it > 0 })
    }

    private fun <T> connected(client: ChatClient, work: (String) -> Result<T>): Result<T> {
        val userId = client.userId
        return if (userId == null || client !in watching) Result.error("client is not connected") else work(userId)
    }

    private fun <T> readable(client: ChatClient, cid: String, work: (String, ServerChannel) -> Result<T>) = connected(client) { userId ->
        val channel = channels[cid]
        if (channel == null || !canRead(channel, userId)) Result.error("channel $cid not found") else work(userId, channel)
    }

    private fun snapshot(channel: ServerChannel, userId: String, limit: Int, lessThanId: String?): Channel {
        var messages = channel.messages.filter { it.parentId == null }
        if (lessThanId != null) messages = messages.take(messages.indexOfFirst { it.id == lessThanId }.coerceAtLeast(0))
        return Channel(
            channel.cid, channel.id, channel.type,
            channel.members.map { (id, data) -> Member(user(id), data) },
            messages.takeLast(limit),
            if (userId in channel.members) unread(channel, userId) else null,
            channel.extraData
        )
    }

    private fun watchers(cid: String) = watching.filterValues { cid in it }.keys

    @Synchronized
    internal fun connect(client: ChatClient, user: User, token: String): Result<ConnectionData> {
        if (tokenUserId(token) != user.id) return Result.error("invalid token for user ${user.id}")
        upsertUser(user.copy(banned = user(user.id).banned))
        client.userId = user.id
        watching[client] = mutableSetOf()
        client.deliver(ConnectedEvent(now()))
        return Result.success(ConnectionData(me(user.id)))
    }

    @Synchronized
    internal fun disconnect(client: ChatClient) {
        if (watching.remove(client) != null) client.deliver(DisconnectedEvent(now()))
    }

    @Synchronized
    internal fun queryChannel(client: ChatClient, cid: String, request: QueryChannelRequest) = readable(client, cid) { userId, channel ->
        if (request.watch) watching[client]!!.add(cid)
        Result.success(snapshot(channel, userId, request.messagesLimit, request.lessThanId))
    }

    @Synchronized
    internal fun queryChannels(client: ChatClient, request: QueryChannelsRequest) = connected(client) { userId ->
        val found = channels.values
            .filter { canRead(it, userId) && request.filter.matches(it.extraData + mapOf("type" to it.type, "id" to it.id, "cid" to it.cid, "members" to it.members.keys.toList())) }
            .sortedByDescending { it.lastMessageAt ?: Date(0) }
            .drop(request.offset).take(request.limit)
        if (request.watch) found.forEach { watching[client]!!.add(it.cid) }
        Result.success(found.map { snapshot(it, userId, request.messageLimit, null) })
    }

    @Synchronized
    internal fun queryMembers(client: ChatClient, cid: String, offset: Int, limit: Int, filter: FilterObject) = readable(client, cid) { _, channel ->
        Result.success(channel.members.filter { (id, data) -> filter.matches(data + ("id" to id)) }
            .map { (id, data) -> Member(user(id), data) }.drop(offset).take(limit))
    }

    @Synchronized
    internal fun addMembers(client: ChatClient, cid: String, memberIds: List<String>) = connected(client) { userId ->
        val channel = channels[cid] ?: return@connected Result.error("channel $cid not found")
        memberIds.forEach { join(channel, it, emptyMap()) }
        Result.success(snapshot(channel, userId, 0, null))
    }

    @Synchronized
    internal fun sendMessage(client: ChatClient, cid: String, message: Message) = readable(client, cid) { userId, channel ->
        val now = now()
        if (blockedWords.any { message.text.contains(it, ignoreCase = true) }) {
            return@readable Result.success(message.copy(id = UUID.randomUUID().toString(), cid = cid, type = "error",
                text = "Message was blocked by moderation policies", user = user(userId), createdAt = now))
        }
        val sent = message.copy(id = message.id.ifEmpty { UUID.randomUUID().toString() }, cid = cid,
            type = if (message.parentId == null) "regular" else "reply", user = user(userId), createdAt = now)
        if (sent.parentId != null) {
            val index = channel.messages.indexOfFirst { it.id == sent.parentId }
            if (index == -1) return@readable Result.error("parent message ${sent.parentId} not found")
            val parent = channel.messages[index]
            channel.messages[index] = parent.copy(replyCount = parent.replyCount + 1,
                threadParticipants = (parent.threadParticipants + sent.user).distinctBy { it.id })
        } else {
            channel.lastMessageAt = now
        }
        channel.messages.add(sent)
        watching.forEach { (other, cids) ->
            val otherId = other.userId ?: return@forEach
            val otherUser = me(otherId)
            if (cid in cids) {
                other.deliver(NewMessageEvent(now, cid, sent.user, sent, otherUser.unreadChannels))
            } else if (otherId in channel.members && sent.parentId == null) {
                other.deliver(NotificationMessageNewEvent(now, cid, sent, otherUser.unreadChannels))
            }
        }
        Result.success(sent)
    }

    @Synchronized
    internal fun typing(client: ChatClient, cid: String, start: Boolean) = readable(client, cid) { userId, _ ->
        val event: ChatEvent = if (start) TypingStartEvent(now(), cid, user(userId)) else TypingStopEvent(now(), cid, user(userId))
        watchers(cid).forEach { it.deliver(event) }
        Result.success(event)
    }

    @Synchronized
    internal fun markRead(client: ChatClient, cid: String) = readable(client, cid) { userId, channel ->
        if (userId in channel.members && unread(channel, userId) > 0) {
            val now = now()
            channel.reads[userId] = now
            val me = me(userId)
            watching.keys.filter { it.userId == userId }
                .forEach { it.deliver(NotificationMarkReadEvent(now, cid, me, me.unreadChannels)) }
        }
        Result.success(Unit)
    }

    private fun find(messageId: String) = channels.values.firstNotNullOfOrNull { channel ->
        channel.messages.indexOfFirst { it.id == messageId }.takeIf { it >= 0 }?.let { channel to it }
    }

    @Synchronized
    internal fun getMessage(client: ChatClient, messageId: String) = connected(client) { userId ->
        val (channel, index) = find(messageId)?.takeIf { canRead(it.first, userId) } ?: return@connected Result.error("message $messageId not found")
        Result.success(channel.messages[index])
    }

    @Synchronized
    internal fun replies(client: ChatClient, parentId: String, firstId: String?, limit: Int) = connected(client) { userId ->
        val (channel, _) = find(parentId)?.takeIf { canRead(it.first, userId) } ?: return@connected Result.error("message $parentId not found")
        var replies = channel.messages.filter { it.parentId == parentId }
        if (firstId != null) replies = replies.take(replies.indexOfFirst { it.id == firstId }.coerceAtLeast(0))
        Result.success(replies.takeLast(limit))
    }

    @Synchronized
    internal fun deleteMessage(client: ChatClient, messageId: String) = connected(client) { userId ->
        val (channel, index) = find(messageId) ?: return@connected Result.error("message $messageId not found")
        val message = channel.messages[index]
        if (message.user.id != userId && channel.members[userId]?.get("is_moderator") != true) {
            return@connected Result.error("not allowed to delete message $messageId")
        }
        val deleted = message.copy(type = "deleted")
        channel.messages[index] = deleted
        watchers(channel.cid).forEach { it.deliver(MessageDeletedEvent(now(), channel.cid, deleted)) }
        Result.success(deleted)
    }

    @Synchronized
    internal fun syncHistory(client: ChatClient, cids: List<String>, since: Date) = connected(client) { userId ->
        Result.success<List<ChatEvent>>(cids.mapNotNull { channels[it] }.filter { canRead(it, userId) }.flatMap { channel ->
            channel.messages.filter { !it.createdAt!!.before(since) }.map { NewMessageEvent(it.createdAt!!, channel.cid, it.user, it) }
        })
    }
}
