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
        val (alice, bob) = privateChat("alice", "bob")
        // A second channel with the same two members lets its unread state be checked apart from
        // the chat Alice has open.
        ChatServer.createChannel("messaging", "other", mapOf("alice" to emptyMap(), "bob" to emptyMap()))
        val chat = alice.openChat("alice-bob")
        alice.launch { chat.registerUnreadChannelsCountEvent() }
        await { chat.chatReadyState.value }

        bob.send("other", "elsewhere")
        // A message in the channel that is not open raises the unread count to 1.
        await { chat.unreadCountState.value == 1 }
        bob.send("alice-bob", "here")
        await { chat.messagesState.value.size == 1 }
        // One more round on the main looper lets late events land before the counts are compared.
        await()
        assertEquals(listOf(1, 1), listOf(chat.unreadCountState.value, alice.streamChat.getUnreadChannelsCount()))

        // Opening the other channel reads it, bringing the count back to 0.
        alice.openChat("other")
        await { chat.unreadCountState.value == 0 }
        assertEquals(0, alice.streamChat.getUnreadChannelsCount())
    }
}
