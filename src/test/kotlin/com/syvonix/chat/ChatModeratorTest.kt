package com.syvonix.chat

import io.getstream.chat.android.client.ChatServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChatModeratorTest {

    private fun privateChat(a: String, b: String): Pair<ChatTestUser, ChatTestUser> {
        ChatServer.createChannel("messaging", "$a-$b", mapOf(a to emptyMap(), b to emptyMap()))
        return ChatTestUser(a) to ChatTestUser(b)
    }

    @Test
    fun unreadCountsAndMarkRead() {
        val (alice, bob) = privateChat("alice3", "bob3")
        ChatServer.createChannel("messaging", "other3", mapOf("alice3" to emptyMap(), "bob3" to emptyMap()))
        val chat = alice.openChat("alice3-bob3")
        alice.launch { chat.registerUnreadChannelsCountEvent() }
        await { chat.chatReadyState.value }

        bob.send("other3", "elsewhere")
        await { chat.unreadCountState.value == 1 }
        bob.send("alice3-bob3", "here")
        await { chat.messagesState.value.size == 1 }
        await()
        assertEquals(listOf(1, 1), listOf(chat.unreadCountState.value, alice.streamChat.getUnreadChannelsCount()))

        alice.openChat("other3")
        await { chat.unreadCountState.value == 0 }
        assertEquals(0, alice.streamChat.getUnreadChannelsCount())
    }
}
