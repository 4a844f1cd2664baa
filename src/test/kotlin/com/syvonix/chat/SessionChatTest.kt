package com.syvonix.chat

import androidx.lifecycle.Lifecycle
import com.syvonix.chat.model.mappers.MessageUiStateMapper
import com.syvonix.chat.moderators.ChannelType
import com.syvonix.chat.moderators.MessagesOperationModerator
import com.syvonix.chat.moderators.helpers.RefreshTimeFramesManager
import com.syvonix.chat.moderators.helpers.SessionChannel
import com.syvonix.chat.moderators.helpers.SessionChannelsManager
import com.syvonix.chat.moderators.helpers.SessionModeratorLabelsManager
import com.syvonix.chat.moderators.session.ChatThreadModeratorImpl
import com.syvonix.chat.moderators.session.SessionChannelsModerator
import com.syvonix.chat.usecases.JoinSessionChannelsUiState
import com.syvonix.chat.usecases.JoinSessionChannelsUseCase
import com.syvonix.chat.util.ChatReporter
import io.getstream.chat.android.client.ChatServer
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SessionChatTest {
    private val host = ChatTestUser("host")
    private val bob = ChatTestUser("bob")

    init {
        listOf("s1", "s2").forEach { ChatServer.createChannel("livestream", it, mapOf("host" to mapOf("is_moderator" to true))) }
    }

    @Test
    fun sessionChannelsFirstAndLaterUpdatesWithHostLabels() {
        val alice = ChatTestUser("alice")
        host.send("s1", "welcome", type = "livestream")
        host.send("s2", "agenda", type = "livestream")
        val joined = runBlocking { JoinSessionChannelsUseCase(alice.streamChat).joinSessionChannels(listOf("s1", "s2")).toList() }
        assertEquals(listOf(JoinSessionChannelsUiState.Idle, JoinSessionChannelsUiState.Success), joined)

        val manager = SessionChannelsManager(alice.streamChat, alice.operations, alice.mapper, alice.events, SessionModeratorLabelsManager(alice.streamChat))
        val updates = mutableListOf<List<String>>()
        alice.launch { manager.sessionChannelsState.collect { list -> updates.add(list.map { "${it.id}:${it.lastMessage}" }) } }
        manager.initSessionChannelsManager(listOf("s1", "s2").map { SessionChannel("Join a conversation", it) })
        await { updates.last().size == 2 }
        assertEquals(listOf("s1:welcome", "s2:agenda"), updates.last())
        assertEquals(listOf("Host", ""), listOf(manager.getUserLabel("s1", "host"), manager.getUserLabel("s1", "bob")))
        bob.send("s2", "question", type = "livestream")
        await { updates.last().first() == "s2:question" }

        val moderator = SessionChannelsModerator(alice.streamChat, alice.operations, alice.events, alice.mapper)
        moderator.onEventLifecycle(Lifecycle.Event.ON_RESUME)
        alice.launch { moderator.registerAndQueryChannels(listOf("s2", "s1")) }
        await { moderator._channelsState.value.size == 2 }
        host.send("s1", "starting", type = "livestream")
        await { moderator._channelsState.value.map { it.lastMessage } == listOf("question", "starting") }
    }

    @Test
    fun repliesCountsAndThread() {
        val alice = ChatTestUser("alice4")
        val parent = host.send("s1", "ask me", type = "livestream")
        val chat = alice.openChat("s1", ChannelType.SESSION)
        await { chat.messagesState.value.any { it.messageId == parent.id } }
        val thread = ChatThreadModeratorImpl(
            alice.context, alice.streamChat, alice.events, MessageUiStateMapper(alice.context), RefreshTimeFramesManager(),
            MessagesOperationModerator(), ChatReporter(TestReporter(alice.reports))
        )
        thread.initChatThreadModerator(mainScope, "s1", parent.id)
        thread.onStart()
        alice.launch { thread.registerConnectionAndQueryMessage() }
        await { thread.chatReadyState.value == true }

        bob.send("s1", "first reply", parent.id, "livestream")
        thread.sendReply("second reply", "Session one")
        await { chat.messagesState.value.first { it.messageId == parent.id }.replyCount == 2 && thread.repliesCountState.value == 2 }
        assertEquals(listOf("second reply", "first reply"), thread.repliesState.value.map { it.messageText })
        assertEquals(listOf("CHAT_REPLY"), alice.reports)

        host.streamChat.getClient().deleteMessage(parent.id).execute()
        await { thread.messageDeletedAction.value }
    }
}
