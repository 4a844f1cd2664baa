/*
 * Helpers for chat tests under Robolectric. await drives the main looper, on which mainScope's
 * coroutines run. TestReporter keeps only each event's action name. ChatTestUser connects one
 * StreamChat as its user and builds ChatModeratorImpl instances from real dependencies, reporting
 * into its own list. Work launched on mainScope only runs while await idles the looper.
 */
package com.syvonix.chat

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.syvonix.analytics.AnalyticsReporter
import com.syvonix.analytics.entities.SyvonixContextEntity
import com.syvonix.analytics.events.SyvonixEvent
import com.syvonix.chat.hilt.modules.AppModule
import com.syvonix.chat.model.mappers.MessageUiStateMapper
import com.syvonix.chat.moderators.ChannelType
import com.syvonix.chat.moderators.ChatModeratorImpl
import com.syvonix.chat.moderators.MessagesOperationModerator
import com.syvonix.chat.moderators.helpers.RefreshTimeFramesManager
import com.syvonix.chat.moderators.helpers.SyncHistoryManager
import com.syvonix.chat.stream.StreamChat
import com.syvonix.chat.usecases.CreateChannelUseCase
import com.syvonix.chat.usecases.NotificationChatEventsUseCase
import com.syvonix.chat.util.ChatReporter
import io.getstream.chat.android.client.ChatServer
import io.getstream.chat.android.client.models.Message
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/** Runs main-thread work until [done] holds. */
fun await(done: () -> Boolean = { true }) {
    // Allows at most 500 rounds with a 10 ms sleep each, at least 5 seconds in all, before
    // failing.
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idle()
        // The check comes after idling, so pending main-thread work runs first. With the default
        // condition, one idle is enough.
        if (done()) return
        Thread.sleep(10)
    }
    fail("condition not reached")
}

/**
 * Dispatchers.Main is the Robolectric main looper, so this scope's coroutines advance only when it
 * idles.
 */
val mainScope = CoroutineScope(Dispatchers.Main)

class TestReporter(private val reports: MutableList<String>) : AnalyticsReporter {
    override fun reportEvent(event: SyvonixEvent, vararg entities: SyvonixContextEntity) {
        // Only the sys_action_name property is kept, as a string, so tests compare action names.
        reports.add(event.getProp("sys_action_name").toString())
    }
}

/** One app user with their own StreamChat on the shared in-memory chat server. */
class ChatTestUser(val id: String, token: String = ChatServer.createToken(id)) {
    /**
     * ChatApp gets the context before StreamChat is built.
     */
    val context: Context = ApplicationProvider.getApplicationContext<Context>().also { ChatApp.setContext(it) }
    /**
     * Connecting is started here but not awaited. send waits for it.
     */
    val streamChat = StreamChat(context).apply { connectUser(id, token, "Name $id", "", "Title", "Co") }
    val events = NotificationChatEventsUseCase(streamChat)
    val reports = mutableListOf<String>()

    /**
     * The moderator is initialised on mainScope for the given channel type. Each call builds a new
     * one.
     */
    fun moderator(type: ChannelType) = ChatModeratorImpl(
        context, streamChat, CreateChannelUseCase(AppModule.provideChatApi(), streamChat, Dispatchers.IO), events,
        MessageUiStateMapper(context), SyncHistoryManager(streamChat), RefreshTimeFramesManager(),
        MessagesOperationModerator(), ChatReporter(TestReporter(reports))
    ).apply { initModerator(mainScope, type) }

    fun openChat(channelId: String) =
        moderator(ChannelType.PRIVATE).also { launch { it.registerConnectionAndFetchMessages(channelId) } }

    fun send(channelId: String, text: String): Message {
        // The provider id matches only once the connection has finished, so sending waits until
        // then.
        await { streamChat.getProviderUserId() == id }
        return streamChat.getClient().channel("messaging", channelId).sendMessage(Message(text = text)).execute().data()
    }

    /**
     * Wraps a suspend block in a launch on mainScope, so callers need no scope of their own.
     */
    fun launch(block: suspend () -> Unit) = mainScope.launch { block() }
}
