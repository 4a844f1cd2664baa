package com.syvonix.chat

import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ApplicationProvider
import com.syvonix.chat.hilt.modules.AppModule
import com.syvonix.chat.moderators.ChannelType
import com.syvonix.chat.moderators.ChannelsModeratorImpl
import com.syvonix.chat.moderators.ChatLoadingState
import com.syvonix.chat.stream.UserChannelsState
import com.syvonix.chat.usecases.peopleservice.GetUserProfileIdByProviderUserIdUseCase
import com.syvonix.restmanager.token.TokenManager
import io.getstream.chat.android.client.models.Message
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import restserver.ChatRoutes
import restserver.RestStubServer

@RunWith(RobolectricTestRunner::class)
class ChannelCreationTest {
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()

    @Test
    fun privateChannelWithAnAttendee() {
        ChatApp.setContext(context)
        RestStubServer.start()
        TokenManager.saveTokens("refresh", "access")
        ChatRoutes.people.add(ChatRoutes.Person(7, "bob6", "ev1", "Bob", "Six", title = "CTO", company = "Acme"))
        val alice = ChatTestUser(context, "alice6")
        val chat = alice.moderator().apply { initModerator(mainScope, ChannelType.PRIVATE) }
        alice.launch { chat.registerConnectionAndCreateChannel(7, "ev1") }
        await { chat.loadingState.value == ChatLoadingState.LoadingEnd }
        assertEquals("!members-alice6-bob6", chat.channelId)

        val bob = ChatTestUser(context, "bob6")
        await { bob.streamChat.getProviderUserId() == "bob6" }
        bob.streamChat.getClient().channel("messaging", chat.channelId!!).sendMessage(Message(text = "hi")).execute()
        await { chat.messagesState.value.map { it.messageText } == listOf("hi") }

        val channels = ChannelsModeratorImpl(alice.streamChat, alice.operations, alice.events)
        channels.onEventLifecycle(Lifecycle.Event.ON_RESUME)
        alice.launch { channels.registerAndQueryChannels() }
        await { channels._channelsState.value.size == 1 }
        with(channels._channelsState.value[0]) { assertEquals(listOf("Name bob6", "Title @ Co", "hi", "1"), listOf(name, titleAndCompany, lastMessage, "$unreadMessageCount")) }
        bob.streamChat.getClient().channel("messaging", chat.channelId!!).sendMessage(Message(text = "there?")).execute()
        await { channels._channelsState.value[0].lastMessage == "there?" && channels._channelsState.value[0].unreadMessageCount == 2 }
        channels.markChannelAsRead(chat.channelId!!)
        assertEquals(0, channels._channelsState.value[0].unreadMessageCount)

        val has = mutableListOf<Boolean>()
        val report = object : UserChannelsState {
            override fun checkHasChannels(hasChannels: Boolean) { has.add(hasChannels) }
        }
        alice.streamChat.hasChannels(report)
        await { has.size == 1 }
        val carol = ChatTestUser(context, "carol6").streamChat
        await { carol.getProviderUserId() == "carol6" }
        carol.hasChannels(report)
        await { has.size == 2 }
        assertEquals(listOf(true, false), has)

        val profileId = runBlocking { GetUserProfileIdByProviderUserIdUseCase(AppModule.provideChatApi(), Dispatchers.IO).getUserProfileId("bob6") }
        assertEquals(7L, profileId)
    }
}
