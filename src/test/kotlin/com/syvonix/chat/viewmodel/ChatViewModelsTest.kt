package com.syvonix.chat.viewmodel

import androidx.lifecycle.SavedStateHandle
import com.syvonix.chat.ChatTestUser
import com.syvonix.chat.activities.ChatActivity
import com.syvonix.chat.await
import com.syvonix.chat.hilt.modules.AppModule
import com.syvonix.chat.moderators.ChannelsModeratorImpl
import com.syvonix.chat.usecases.peopleservice.GetAttendeesUseCase
import com.syvonix.restmanager.token.TokenManager
import io.getstream.chat.android.client.ChatServer
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import restserver.ChatRoutes
import restserver.RestStubServer

@RunWith(RobolectricTestRunner::class)
class ChatViewModelsTest {
    private val host = ChatTestUser("vmhost")

    private fun args(vararg extras: Pair<String, Any>) = SavedStateHandle(mapOf(*extras))

    @Test
    fun attendeesSearchAndPages() {
        RestStubServer.start()
        TokenManager.saveTokens("refresh", "access")
        repeat(25) { ChatRoutes.people.add(ChatRoutes.Person(9000L + it, "p$it", "ev1", "Ann$it", "Lee")) }
        ChatRoutes.people.add(ChatRoutes.Person(9100L, "bo", "ev1", "Bo", "Stone", company = "Acme"))
        val vm = AttendeesViewModel(
            args(ChatActivity.EVENT_ID to "ev1"), GetAttendeesUseCase(AppModule.provideChatApi(), Dispatchers.IO), host.streamChat
        )
        await { vm.attendeesState.value.size == 20 && vm.loadingState.value == AttendeesLoadingState.Idle }
        vm.paginate()
        await { vm.attendeesState.value.size == 26 }
        vm.paginate()
        await { vm.loadingState.value == AttendeesLoadingState.Idle }
        assertEquals(26, vm.attendeesState.value.size)

        vm.search("acme")
        await { vm.searchedAttendeesState.value.map { it.fullName } == listOf("Bo Stone") }
        assertTrue(vm.isSearching.value)
        vm.search("")
        assertTrue(!vm.isSearching.value && vm.searchedAttendeesState.value.isEmpty())
    }

    @Test
    fun channelsMarkChannelReadOnReturn() {
        val alice = ChatTestUser("vm-alice3")
        ChatServer.createChannel("messaging", "vm-p1", mapOf("vmhost" to emptyMap(), "vm-alice3" to emptyMap()))
        host.send("vm-p1", "hi alice")
        await { alice.streamChat.getProviderUserId() == "vm-alice3" }
        val vm = ChannelsViewModel(args(), ChannelsModeratorImpl(alice.streamChat, alice.operations, alice.events))
        await { vm.channelsState.value.singleOrNull()?.unreadMessageCount == 1 }
        vm.excludeChannelId("vm-p1")
        await { vm.channelsState.value.single().unreadMessageCount == 0 }
    }
}
