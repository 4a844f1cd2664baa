package com.syvonix.chat.viewmodel

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.SavedStateHandle
import com.syvonix.chat.ChatTestUser
import com.syvonix.chat.activities.ChatActivity
import com.syvonix.chat.await
import com.syvonix.chat.model.mappers.MessageUiStateMapper
import com.syvonix.chat.model.ui.MessageType
import com.syvonix.chat.moderators.ChannelType
import com.syvonix.chat.moderators.ChatLoadingState
import com.syvonix.chat.moderators.MessagesOperationModerator
import com.syvonix.chat.moderators.helpers.RefreshTimeFramesManager
import com.syvonix.chat.moderators.helpers.SessionChannelsManager
import com.syvonix.chat.moderators.helpers.SessionModeratorLabelsManager
import com.syvonix.chat.moderators.session.ChatThreadModeratorImpl
import com.syvonix.chat.util.ChatReporter
import com.syvonix.chat.viewmodel.session.SessionChatThreadViewModel
import com.syvonix.chat.viewmodel.session.SessionChatViewModel
import io.getstream.chat.android.client.ChatServer
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChatViewModelsTest {
    private val host = ChatTestUser("vmhost")
    private val context = host.context

    private fun ChatTestUser.labels() = SessionChannelsManager(
        streamChat, operations, mapper, events, SessionModeratorLabelsManager(streamChat)
    )

    private fun args(vararg extras: Pair<String, Any>) = SavedStateHandle(mapOf(*extras))

    @Test
    fun sessionChatPagesSendsAndRetriesFailedMessage() {
        ChatServer.createChannel("livestream", "vm-s1", emptyMap())
        repeat(30) { host.send("vm-s1", "m$it", type = "livestream") }
        val alice = ChatTestUser("vm-alice")
        val vm = SessionChatViewModel(
            args(ChatActivity.STREAM_CHANNEL_ID to "vm-s1"), alice.moderator(ChannelType.SESSION), alice.streamChat, alice.labels(), Dispatchers.IO
        )
        await { vm.messagesState.value.size == 25 }
        vm.paginate()
        await { vm.messagesState.value.size == 30 && vm.loadingStatus.value == ChatLoadingState.LoadingEnd }

        vm.sendMessage("hello")
        await { vm.messagesState.value.first().messageText == "hello" }
        alice.streamChat.getClient().disconnect()
        vm.sendMessage("lost")
        await { vm.messagesState.value.first().type == MessageType.Fault }
        val failed = vm.messagesState.value.first()
        alice.streamChat.connectUser("vm-alice", ChatServer.createToken("vm-alice"), "Alice", "", "", "")
        await { alice.streamChat.getClient().getCurrentUser() != null }
        vm.tryAgainMessage(failed.messageId, failed.messageText)
        await { vm.messagesState.value.none { it.type == MessageType.Fault } && vm.messagesState.value.first().messageText == "lost" }
        assertEquals(listOf("lost", "hello"), vm.messagesState.value.take(2).map { it.messageText })
    }

    @Test
    fun threadRepliesAndClosesWhenParentDeleted() {
        ChatServer.createChannel("livestream", "vm-s2", emptyMap())
        val parent = host.send("vm-s2", "ask me", type = "livestream")
        val alice = ChatTestUser("vm-alice2")
        val moderator = ChatThreadModeratorImpl(
            context, alice.streamChat, alice.events, MessageUiStateMapper(context), RefreshTimeFramesManager(),
            MessagesOperationModerator(), ChatReporter(com.syvonix.chat.TestReporter(alice.reports))
        )
        val vm = SessionChatThreadViewModel(
            args(ChatActivity.STREAM_CHANNEL_ID to "vm-s2", ChatActivity.STREAM_MESSAGE_ID to parent.id),
            moderator, alice.streamChat, alice.labels(), Dispatchers.IO
        )
        vm.onLifeCycleEvent(Lifecycle.Event.ON_START)
        await { vm.messageState.value?.messageText == "ask me" && vm.chatReadyStatus.value }
        vm.sendMessage("my answer")
        await { vm.repliesState.value.map { it.messageText } == listOf("my answer") }
        assertEquals(1, vm.repliesCountStatus.value)

        host.streamChat.getClient().deleteMessage(parent.id).execute()
        await { vm.messageDeletedStatus.value }
    }
}
