// Stand-in for Stream Chat's io.getstream.chat.android.client.channel.ChannelClient (5.x): the
// calls the project makes on one channel, served by the in-memory ChatServer.
package io.getstream.chat.android.client.channel

import io.getstream.chat.android.client.ChatClient
import io.getstream.chat.android.client.ChatServer
import io.getstream.chat.android.client.api.models.QueryChannelRequest
import io.getstream.chat.android.client.call.Call
import io.getstream.chat.android.client.events.ChatEvent
import io.getstream.chat.android.client.models.Channel
import io.getstream.chat.android.client.models.FilterObject
import io.getstream.chat.android.client.models.Member
import io.getstream.chat.android.client.models.Message

class ChannelClient internal constructor(
    private val client: ChatClient,
    private val channelType: String,
    private val channelId: String,
) {
    private val cid get() = "$channelType:$channelId"

    fun query(request: QueryChannelRequest): Call<Channel> = client.queryChannel(channelType, channelId, request)

    fun watch(): Call<Channel> = query(QueryChannelRequest().withWatch())

    fun sendMessage(message: Message): Call<Message> = Call { ChatServer.sendMessage(client, cid, message) }

    fun keystroke(): Call<ChatEvent> = Call { ChatServer.typing(client, cid, true) }

    fun stopTyping(): Call<ChatEvent> = Call { ChatServer.typing(client, cid, false) }

    fun queryMembers(offset: Int, limit: Int, filter: FilterObject): Call<List<Member>> =
        Call { ChatServer.queryMembers(client, cid, offset, limit, filter) }

    fun addMembers(memberIds: List<String>): Call<Channel> = Call { ChatServer.addMembers(client, cid, memberIds) }
}
