package com.syvonix.chat

import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ApplicationProvider
import com.syvonix.chat.model.mappers.ChannelUiStateMapper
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
import io.getstream.chat.android.client.models.Message
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SessionChatTest {
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()
    private val host = ChatTestUser(context, "host")
    private val bob = ChatTestUser(context, "bob")

    init {
        ChatApp.setContext(context)
        listOf("s1", "s2").forEach { ChatServer.createChannel("livestream", it, mapOf("host" to mapOf("is_moderator" to true))) }
    }

    private fun ChatTestUser.send(channelId: String, text: String, parentId: String? = null) =
        streamChat.getClient().channel("livestream", channelId).sendMessage(Message(text = text, parentId = parentId)).execute().data()

    @Test
    fun sessionChannelsFirstAndLaterUpdatesWithHostLabels() {
        val alice = ChatTestUser(context, "alice")
        await { host.streamChat.getProviderUserId() == "host" }
        host.send("s1", "welcome")
        host.send("s2", "agenda")
        val joined = runBlocking { JoinSessionChannelsUseCase(alice.streamChat).joinSessionChannels(listOf("s1", "s2")).toList() }
        assertEquals(listOf(JoinSessionChannelsUiState.Idle, JoinSessionChannelsUiState.Success), joined)

        val mapper = ChannelUiStateMapper(context)
        val manager = SessionChannelsManager(alice.streamChat, alice.operations, mapper, alice.events, SessionModeratorLabelsManager(alice.streamChat))
        val updates = mutableListOf<List<String>>()
        alice.launch { manager.sessionChannelsState.collect { list -> updates.add(list.map { "${it.id}:${it.lastMessage}" }) } }
        manager.initSessionChannelsManager(listOf(SessionChannel("Join a conversation", "s1"), SessionChannel("Join a conversation", "s2")))
        await { updates.last().size == 2 }
        assertEquals(listOf("s1:welcome", "s2:agenda"), updates.last())
        assertEquals("Host", manager.getUserLabel("s1", "host"))
        assertEquals("", manager.getUserLabel("s1", "bob"))

        bob.send("s2", "question")
        await { updates.last().first() == "s2:question" }

        val moderator = SessionChannelsModerator(alice.streamChat, alice.operations, alice.events, mapper)
        moderator.onEventLifecycle(Lifecycle.Event.ON_RESUME)
        alice.launch { moderator.registerAndQueryChannels(listOf("s2", "s1")) }
        await { moderator._channelsState.value.size == 2 }
        host.send("s1", "starting")
        await { moderator._channelsState.value.map { it.lastMessage } == listOf("question", "starting") }
    }

    @Test
    fun repliesCountsAndThread() {
        val alice = ChatTestUser(context, "alice4")
        await { host.streamChat.getProviderUserId() == "host" }
        val parent = host.send("s1", "ask me")
        val chat = alice.moderator().apply { initModerator(mainScope, ChannelType.SESSION) }
        alice.launch { chat.registerConnectionAndFetchMessages("s1") }
        await { chat.messagesState.value.any { it.messageId == parent.id } }

        val thread = ChatThreadModeratorImpl(
            context, alice.streamChat, alice.events, MessageUiStateMapper(context), RefreshTimeFramesManager(),
            MessagesOperationModerator(), ChatReporter(TestReporter(alice.reports))
        )
        thread.initChatThreadModerator(mainScope, "s1", parent.id)
        thread.onStart()
        alice.launch { thread.registerConnectionAndQueryMessage() }
        await { thread.chatReadyState.value == true }

        bob.send("s1", "first reply", parent.id)
        thread.sendReply("second reply", "Session one")
        await { chat.messagesState.value.first { it.messageId == parent.id }.replyCount == 2 }
        await { thread.repliesCountState.value == 2 }
        assertEquals(listOf("second reply", "first reply"), thread.repliesState.value.map { it.messageText })
        assertTrue(alice.reports.isNotEmpty())

        host.streamChat.getClient().deleteMessage(parent.id).execute()
        await { thread.messageDeletedAction.value }
    }
}
