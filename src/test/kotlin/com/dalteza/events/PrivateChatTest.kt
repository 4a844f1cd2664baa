/*
 * Robolectric tests of the private chat flow. Each test drives the app as the JS host does through
 * JsHost, while a second chat client in the test plays the other user. Tests seed channels and
 * messages through ChatServer, sign in through initChatManager, then wait on bridge events or
 * Compose text. They check event payloads, on-screen text and what the server holds, across init,
 * channel and unread counts, the channel list, a full conversation and the attendee sheet backed
 * by the REST stub server.
 */
package com.dalteza.events

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.facebook.react.bridge.JavaOnlyMap
import com.syvonix.chat.activities.ChannelsActivity
import com.syvonix.chat.activities.ChatActivity
import com.syvonix.chat.fragments.AttendeesBottomSheetDialogFragment
import com.syvonix.restmanager.token.TokenManager
import io.getstream.chat.android.client.ChatClient
import io.getstream.chat.android.client.ChatServer
import io.getstream.chat.android.client.api.models.QueryChannelRequest
import io.getstream.chat.android.client.models.Message
import io.getstream.chat.android.client.models.User
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import restserver.ChatRoutes
import restserver.RestStubServer

/** Private chat through the app, as the JS host and a second chat user use it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PrivateChatTest {
    /**
     * The rule starts no activity itself; the tests start them, and the rule finds the Compose
     * content of whichever one is showing.
     */
    @get:Rule val compose = createEmptyComposeRule()
    /**
     * JUnit makes a new instance for each test, so each test gets its own main activity and event
     * list.
     */
    private val js = JsHost()

    /**
     * Passes the user map and the token as JS would; the default token is valid for the id, and
     * any other token makes init fail.
     */
    private fun init(id: String, token: String = ChatServer.createToken(id)) = js.chat.initChatManager(
        JavaOnlyMap.of("providerUserId", id, "name", "Sam $id", "photoUrl", "", "title", "Engineer", "company", "Dalteza"), token
    )

    /** The second user, played by the test, in a private channel with [me]. */
    private fun other(id: String, me: String, name: String = "Ana Lopez"): ChatClient {
        // The channel id is the two ids joined by a dash, so other("has-ana", "has-sam") makes
        // has-ana-has-sam, the id the tests then write to.
        ChatServer.createChannel("messaging", "$id-$me", mapOf(id to emptyMap(), me to emptyMap()))
        return client(id, name)
    }

    /**
     * A separate client, connected synchronously by execute, so the other user is online before
     * the test goes on.
     */
    private fun client(id: String, name: String) = ChatClient.Builder("syvonix-chat", RuntimeEnvironment.getApplication()).build().apply {
        connectUser(User(id, mutableMapOf("name" to name, "title" to "Speaker", "company" to "Acme")), ChatServer.createToken(id)).execute()
    }

    private fun ChatClient.say(channelId: String, text: String) = channel("messaging", channelId).sendMessage(Message(text = text)).execute()

    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /**
     * Types into the single text field (onNode fails if there are several) and clicks the last
     * clickable node, which these screens use as send.
     */
    private fun send(text: String) {
        compose.onNode(hasSetTextAction()).performTextInput(text)
        compose.onAllNodes(hasClickAction()).onLast().performClick()
    }

    /** [me] signs in and JS opens the channels screen. */
    private fun channelsScreen(me: String): org.robolectric.android.controller.ActivityController<ChannelsActivity> {
        init(me)
        js.idleUntil { js.events("CHAT_INIT").isNotEmpty() }
        js.chat.startChannelsActivity("#0E5A8A", "help@dalteza.example")
        return Robolectric.buildActivity(ChannelsActivity::class.java, shadowOf(js.activity).nextStartedActivity).setup()
    }

    @Test
    fun chatInit() {
        // A bad token first gives chatInit=false; the later valid init must end with true and an
        // unread count.
        init("init-sam", token = "bad-token")
        js.idleUntil { js.events("CHAT_INIT").isNotEmpty() }
        init("init-sam")
        js.idleUntil { js.events("CHAT_INIT").last() == "{chatInit=true}" && js.events("UNREAD_CONVERSATIONS").isNotEmpty() }
        assertEquals("{chatInit=false}", js.events("CHAT_INIT").first())
    }

    @Test
    fun hasChannels() {
        init("has-sam")
        js.idleUntil { js.events("CHAT_INIT").isNotEmpty() }
        // The answer is false before any channel exists, and true once the other user has created
        // one and written in it.
        js.chat.hasChannels()
        js.idleUntil { js.events("HAS_CHANNELS").isNotEmpty() }
        other("has-ana", "has-sam").say("has-ana-has-sam", "Hi Sam")
        js.chat.hasChannels()
        js.idleUntil { js.events("HAS_CHANNELS").size == 2 }
        assertEquals(listOf("{hasChannels=false}", "{hasChannels=true}"), js.events("HAS_CHANNELS"))
    }

    @Test
    fun unreadConversations() {
        // The channel exists before sign-in, so the counts go 0, then 1 after one incoming
        // message, then 0 after it is marked read through the app's own client.
        val ana = other("unread-ana", "unread-sam")
        init("unread-sam")
        js.idleUntil { js.events("UNREAD_CONVERSATIONS").isNotEmpty() }
        ana.say("unread-ana-unread-sam", "Hi Sam")
        js.idleUntil { js.events("UNREAD_CONVERSATIONS").size == 2 }
        (js.activity.application as MainApplication).streamChat.getClient().markRead("messaging", "unread-ana-unread-sam").execute()
        js.idleUntil { js.events("UNREAD_CONVERSATIONS").size == 3 }
        assertEquals(listOf(0, 1, 0).map { "{unreadConversations=$it}" }, js.events("UNREAD_CONVERSATIONS"))
    }

    @Test
    fun channelsScreenListsAndOpensChats() {
        val ana = other("list-ana", "list-sam")
        other("list-bo", "list-sam", name = "Bo Stone").say("list-bo-list-sam", "See you at ten")
        ana.say("list-ana-list-sam", "Hi Sam")
        ana.say("list-ana-list-sam", "Coffee later?")
        val screen = channelsScreen("list-sam")
        val channels = screen.get()
        js.idleUntil { shown("Coffee later?") }
        compose.onNodeWithText("See you at ten").assertExists()
        // The unread badges: 2 from the first other user and 1 from the second.
        compose.onNodeWithText("2").assertExists()
        compose.onNodeWithText("1").assertExists()
        js.screenshot(channels.window.decorView, "channels-unread")

        compose.onNodeWithText("Ana Lopez").performClick()
        // peek leaves the intent for open to consume; pausing the list before the chat opens and
        // stopping it afterwards follows Android's order when one activity covers another.
        val request = shadowOf(channels).peekNextStartedActivity()
        val chat = js.open<ChatActivity>(channels.also { screen.pause() })
        screen.stop()
        js.idleUntil { shown("Hi Sam") }
        chat.onBackPressed()
        // Hands the chat's result back as the system would, then restarts the list, whose badge of
        // 2 must go once that chat is read.
        shadowOf(channels).receiveResult(request, shadowOf(chat).resultCode, shadowOf(chat).resultIntent)
        screen.restart().resume()
        js.idleUntil { !shown("2") }
    }

    @Test
    fun privateChat() {
        // Added before any message is sent; the later message holding this word must be absent
        // from the server's last four messages.
        ChatServer.blockedWords.add("chatspam")
        val ana = other("chat-ana", "chat-sam")
        val channelId = "chat-ana-chat-sam"
        // Thirty messages, m0 to m29, so older ones can only be reached by scrolling.
        repeat(30) { ana.say(channelId, "m$it") }
        val screen = channelsScreen("chat-sam")
        js.idleUntil { shown("Ana Lopez") }
        compose.onNodeWithText("Ana Lopez").performClick()
        val chat = js.open<ChatActivity>(screen.get())
        // Destroying the list leaves the chat screen's Compose content as the only one found.
        screen.pause().stop().destroy()
        js.idleUntil { shown("m29") && shown("Speaker @ Acme") }
        compose.onNodeWithText("Ana Lopez").assertExists()

        // A keystroke from the other user must bring up the typing label on this screen.
        ana.channel("messaging", channelId).keystroke().execute()
        js.idleUntil { shown("Typing…") }
        val seen = mutableListOf<String>()
        // The other user watches the channel and logs the class name of each event, so typing and
        // sending here must show up as a typing start and a typing stop.
        ana.channel("messaging", channelId).watch().execute()
        ana.subscribe { seen += it.javaClass.simpleName }
        send("Hello Ana, call +1 555 0100")
        js.idleUntil { "TypingStartEvent" in seen && "TypingStopEvent" in seen }
        ana.say(channelId, "Still there?")
        js.idleUntil { shown("Still there?") }
        // Jumps toward the top, then retries scrolling to m0 until the older messages have loaded.
        compose.onNode(hasScrollAction()).performScrollToIndex(26)
        js.idleUntil { runCatching { compose.onNode(hasScrollAction()).performScrollToNode(hasText("m0")) }.isSuccess }
        send("buy chatspam")
        (js.activity.application as MainApplication).streamChat.getClient().disconnect()
        send("Are you there?")
        ana.say(channelId, "While away")
        js.idleUntil { shown("Not delivered") }
        js.screenshot(chat.window.decorView, "private-chat")

        // Re-init reconnects; tapping the failed message sends it again and clears its failure
        // label.
        init("chat-sam")
        js.idleUntil { shown("While away") }
        compose.onNodeWithText("Are you there?").performClick()
        js.idleUntil { !shown("Not delivered") }
        // The latest four messages in server order: the resent message comes after the reply sent
        // while away, and the blocked one is absent.
        val got = ana.queryChannel("messaging", channelId, QueryChannelRequest().withMessages(4)).execute().data().messages
        assertEquals(listOf("Hello Ana, call +1 555 0100", "Still there?", "While away", "Are you there?"), got.map { it.text })
    }

    @Test
    fun attendees() {
        // Attendees load from the REST stub server, so tokens are saved for its requests; 24 plain
        // people and one with a title and company are seeded.
        RestStubServer.start()
        TokenManager.saveTokens("refresh-sam", "access-sam")
        repeat(24) { ChatRoutes.people.add(ChatRoutes.Person(8000L + it, "attendees-p$it", "", "Ann$it", "Lee")) }
        ChatRoutes.people.add(ChatRoutes.Person(8100L, "attendees-bo", "", "Bo", "Stone", "Speaker", "Acme"))
        val channels = channelsScreen("attendees-sam").get()
        js.idleUntil { shown("Messages") }
        // The last clickable node leads to a prompt closed with Got it, and then to the attendee
        // list.
        compose.onAllNodes(hasClickAction()).onLast().performClick()
        js.idleUntil { shown("Got it") }
        compose.onNodeWithText("Got it").performClick()
        js.idleUntil { shown("Ann0 Lee") }
        val sheet = channels.supportFragmentManager.findFragmentByTag(AttendeesBottomSheetDialogFragment.TAG) as AttendeesBottomSheetDialogFragment
        js.screenshot(sheet.dialog!!.window!!.decorView, "attendees")
        val list = compose.onAllNodes(hasScrollAction()).onLast()
        js.idleUntil { runCatching { list.performScrollToNode(hasText("Bo Stone")) }.isSuccess }
        val searchAnswered = CountDownLatch(1)
        // The route now holds each search for up to 10 s until the latch opens, so the loading
        // state can be checked before any results arrive.
        RestStubServer.route("GET", "/people/events/([^/]*)/attendees") { request, match ->
            searchAnswered.await(10, TimeUnit.SECONDS)
            ChatRoutes.attendees(request, match)
        }
        compose.onNode(hasSetTextAction()).performTextInput("acme")
        assertFalse("a loading search is not an empty one", shown("No results found"))
        searchAnswered.countDown()
        // Searching for the company must leave only the one matching person, with none of the
        // plain seeded people.
        js.idleUntil { shown("Bo Stone") && compose.onAllNodes(hasText("Lee", substring = true)).fetchSemanticsNodes().isEmpty() }
        compose.onNode(hasSetTextAction()).performTextClearance()
        js.idleUntil { shown("Ann0 Lee") }
        list.performScrollToNode(hasText("Bo Stone"))
        // Picking a person closes the sheet and starts a chat with them.
        compose.onNodeWithText("Bo Stone").performClick()
        js.idleUntil { sheet.dialog == null }
        js.open<ChatActivity>(channels)
        val bo = client("attendees-bo", "Bo Stone")
        // Waits until the picked person's own client can query the channel id built from the two
        // members.
        js.idleUntil { shown("Speaker @ Acme") && bo.queryChannel("messaging", "!members-attendees-bo-attendees-sam", QueryChannelRequest()).execute().isSuccess }
    }
}
