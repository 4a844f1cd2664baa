package com.syvonix.chat

import com.syvonix.chat.model.ui.MessageType
import com.syvonix.chat.moderators.ChatLoadingState
import com.syvonix.chat.stream.StreamConnectionState
import io.getstream.chat.android.client.ChatServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
    fun pagesNewMessagesAndTyping() {
        val (alice, bob) = privateChat("alice1", "bob1")
        repeat(30) { bob.send("alice1-bob1", "m$it") }
        val chat = alice.openChat("alice1-bob1")
        await { chat.loadingState.value == ChatLoadingState.Idle && chat.messagesState.value.size == 25 }
        assertEquals(listOf("m29", "m5"), listOf(chat.messagesState.value.first().messageText, chat.messagesState.value.last().messageText))
        alice.launch { chat.paginate() }
        await { chat.loadingState.value == ChatLoadingState.LoadingEnd }
        assertEquals((29 downTo 0).map { "m$it" }, chat.messagesState.value.map { it.messageText })

        bob.send("alice1-bob1", "hello")
        await { chat.newMessageState.value?.messageText == "hello" }
        assertEquals("hello", chat.messagesState.value[0].messageText)
        assertFalse(chat.messagesState.value[0].isSelfMessage)

        val bobChat = bob.openChat("alice1-bob1")
        await { bobChat.chatReadyState.value }
        bobChat.typing()
        await { chat.typingState.value }
        assertFalse(bobChat.typingState.value)
        Thread.sleep(1300)
        await { !chat.typingState.value }
    }

    @Test
    fun blockedFailedAndRetriedMessagesAndBadToken() {
        ChatServer.blockedWords.add("spam")
        val (alice, bob) = privateChat("alice2", "bob2")
        val chat = alice.openChat("alice2-bob2")
        await { chat.chatReadyState.value }
        chat.sendMessage("buy spam")
        await { chat.messagesState.value.size == 1 }
        assertEquals(MessageType.Blocked, chat.messagesState.value[0].type)

        alice.streamChat.getClient().disconnect()
        await()
        chat.sendMessage("hi")
        await { chat.messagesState.value.size == 2 }
        val fault = chat.messagesState.value[0]
        assertEquals(MessageType.Fault, fault.type)

        bob.send("alice2-bob2", "while away")
        alice.streamChat.connectUser("alice2", ChatServer.createToken("alice2"), "A", "", "", "")
        await { chat.messagesState.value.any { it.messageText == "while away" } }
        chat.tryAgainMessage(fault.messageId, "hi")
        await { chat.messagesState.value.map { it.type } == listOf(MessageType.Regular, MessageType.Regular, MessageType.Blocked) }

        val intruder = ChatTestUser("mallory", token = ChatServer.createToken("alice2"))
        await { intruder.streamChat.connectionState.value == StreamConnectionState.Error }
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
