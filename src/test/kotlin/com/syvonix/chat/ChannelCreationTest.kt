package com.syvonix.chat

import androidx.lifecycle.Lifecycle
import com.syvonix.chat.hilt.modules.AppModule
import com.syvonix.chat.moderators.ChannelType
import com.syvonix.chat.moderators.ChannelsModeratorImpl
import com.syvonix.chat.moderators.ChatLoadingState
import com.syvonix.chat.stream.UserChannelsState
import com.syvonix.chat.usecases.peopleservice.GetUserProfileIdByProviderUserIdUseCase
import com.syvonix.restmanager.token.TokenManager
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

    @Test
    fun privateChannelWithAnAttendee() {
        RestStubServer.start()
        TokenManager.saveTokens("refresh", "access")
        ChatRoutes.people.add(ChatRoutes.Person(7, "bob6", "ev1", "Bob", "Six"))
        val alice = ChatTestUser("alice6")
        val chat = alice.moderator(ChannelType.PRIVATE)
        alice.launch { chat.registerConnectionAndCreateChannel(7, "ev1") }
        await { chat.loadingState.value == ChatLoadingState.LoadingEnd }
        val channelId = chat.channelId!!
        assertEquals("!members-alice6-bob6", channelId)

        val bob = ChatTestUser("bob6")
        bob.send(channelId, "hi")
        await { chat.messagesState.value.map { it.messageText } == listOf("hi") }
        val channels = ChannelsModeratorImpl(alice.streamChat, alice.operations, alice.events)
        channels.onEventLifecycle(Lifecycle.Event.ON_RESUME)
        alice.launch { channels.registerAndQueryChannels() }
        await { channels._channelsState.value.size == 1 }
        with(channels._channelsState.value[0]) { assertEquals("Name bob6|Title @ Co|hi|1", "$name|$titleAndCompany|$lastMessage|$unreadMessageCount") }
        bob.send(channelId, "there?")
        await { channels._channelsState.value[0].run { lastMessage == "there?" && unreadMessageCount == 2 } }
        channels.markChannelAsRead(channelId)
        assertEquals(0, channels._channelsState.value[0].unreadMessageCount)

        val has = mutableListOf<Boolean>()
        val report = object : UserChannelsState {
            override fun checkHasChannels(hasChannels: Boolean) { has.add(hasChannels) }
        }
        alice.streamChat.hasChannels(report)
        ChatTestUser("carol6").streamChat.apply { await { getProviderUserId() == "carol6" } }.hasChannels(report)
        await { has.size == 2 }
        assertEquals(listOf(true, false), has)
        assertEquals(7L, runBlocking { GetUserProfileIdByProviderUserIdUseCase(AppModule.provideChatApi(), Dispatchers.IO).getUserProfileId("bob6") })
    }
}
