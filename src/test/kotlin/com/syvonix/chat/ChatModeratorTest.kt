package com.syvonix.chat

import androidx.test.core.app.ApplicationProvider
import com.syvonix.chat.model.ui.MessageType
import com.syvonix.chat.moderators.ChannelType
import com.syvonix.chat.moderators.ChatLoadingState
import com.syvonix.chat.stream.StreamConnectionState
import io.getstream.chat.android.client.ChatServer
import io.getstream.chat.android.client.models.Message
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChatModeratorTest {
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()

    @Before
    fun setUp() = ChatApp.setContext(context)

    private fun privateChat(a: String, b: String): Pair<ChatTestUser, ChatTestUser> {
        ChatServer.createChannel("messaging", "$a-$b", mapOf(a to emptyMap(), b to emptyMap()))
        return ChatTestUser(context, a) to ChatTestUser(context, b)
    }

    private fun ChatTestUser.send(channelId: String, text: String) =
        streamChat.getClient().channel("messaging", channelId).sendMessage(Message(text = text)).execute().data()

    @Test
    fun pagesNewMessagesAndTyping() {
        val (alice, bob) = privateChat("alice1", "bob1")
        await { bob.streamChat.connectionState.value == StreamConnectionState.Connected }
        repeat(30) { bob.send("alice1-bob1", "m$it") }
        val chat = alice.moderator().apply { initModerator(mainScope, ChannelType.PRIVATE) }
        alice.launch { chat.registerConnectionAndFetchMessages("alice1-bob1") }
        await { chat.loadingState.value == ChatLoadingState.Idle && chat.messagesState.value.size == 25 }
        assertEquals("m29", chat.messagesState.value.first().messageText)
        assertEquals("m5", chat.messagesState.value.last().messageText)

        alice.launch { chat.paginate() }
        await { chat.loadingState.value == ChatLoadingState.LoadingEnd }
        assertEquals((29 downTo 0).map { "m$it" }, chat.messagesState.value.map { it.messageText })

        bob.send("alice1-bob1", "hello")
        await { chat.newMessageState.value?.messageText == "hello" }
        assertEquals("hello", chat.messagesState.value[0].messageText)
        assertFalse(chat.messagesState.value[0].isSelfMessage)

        val bobChat = bob.moderator().apply { initModerator(mainScope, ChannelType.PRIVATE) }
        bob.launch { bobChat.registerConnectionAndFetchMessages("alice1-bob1") }
        await { bobChat.chatReadyState.value }
        bobChat.typing()
        await { chat.typingState.value }
        assertFalse(bobChat.typingState.value)
        Thread.sleep(1300)
        await { !chat.typingState.value }
    }

    @Test
    fun blockedFailedAndRetriedMessages() {
        ChatServer.blockedWords.add("spam")
        val (alice, bob) = privateChat("alice2", "bob2")
        val chat = alice.moderator().apply { initModerator(mainScope, ChannelType.PRIVATE) }
        alice.launch { chat.registerConnectionAndFetchMessages("alice2-bob2") }
        await { chat.chatReadyState.value }

        chat.sendMessage("buy spam")
        await { chat.messagesState.value.size == 1 }
        assertEquals(MessageType.Blocked, chat.messagesState.value[0].type)
        assertEquals(0, bob.streamChat.getClient().queryChannel("messaging", "alice2-bob2",
            io.getstream.chat.android.client.api.models.QueryChannelRequest().withMessages(10)).execute().data().messages.size)

        alice.streamChat.getClient().disconnect()
        shadowIdle()
        chat.sendMessage("hi")
        await { chat.messagesState.value.size == 2 }
        val fault = chat.messagesState.value[0]
        assertEquals(MessageType.Fault, fault.type)

        bob.send("alice2-bob2", "while away")
        alice.streamChat.connectUser("alice2", ChatServer.createToken("alice2"), "A", "", "", "")
        await { chat.messagesState.value.any { it.messageText == "while away" } }
        chat.tryAgainMessage(fault.messageId, "hi")
        await { chat.messagesState.value[0].messageText == "hi" && chat.messagesState.value[0].type == MessageType.Regular }
        assertTrue(chat.messagesState.value.none { it.type == MessageType.Fault })

        val intruder = ChatTestUser(context, "mallory", token = ChatServer.createToken("alice2"))
        await { intruder.streamChat.connectionState.value == StreamConnectionState.Error }
    }

    @Test
    fun unreadCountsAndMarkRead() {
        val (alice, bob) = privateChat("alice3", "bob3")
        ChatServer.createChannel("messaging", "other3", mapOf("alice3" to emptyMap(), "bob3" to emptyMap()))
        await { alice.streamChat.connectionState.value == StreamConnectionState.Connected }
        val chat = alice.moderator().apply { initModerator(mainScope, ChannelType.PRIVATE) }
        alice.launch { chat.registerConnectionAndFetchMessages("alice3-bob3") }
        alice.launch { chat.registerUnreadChannelsCountEvent() }
        await { chat.chatReadyState.value }

        bob.send("other3", "elsewhere")
        await { chat.unreadCountState.value == 1 }
        bob.send("alice3-bob3", "here")
        await { chat.messagesState.value.size == 1 }
        shadowIdle()
        assertEquals(1, chat.unreadCountState.value)
        assertEquals(1, alice.streamChat.getUnreadChannelsCount())

        val other = alice.moderator().apply { initModerator(mainScope, ChannelType.PRIVATE) }
        alice.launch { other.registerConnectionAndFetchMessages("other3") }
        await { chat.unreadCountState.value == 0 }
        assertEquals(0, alice.streamChat.getUnreadChannelsCount())
    }

    private fun shadowIdle() = await { true }
}
