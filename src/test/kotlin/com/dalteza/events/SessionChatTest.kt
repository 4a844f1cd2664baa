/*
 * Drives the chat module end to end under Robolectric: a JsHost plays the JavaScript side, calling
 * chat bridge methods and recording the events sent back, while separate ChatClient instances on
 * the shared ChatServer act as the session host and other attendees. Each test first seeds
 * channels and messages through ChatServer and those clients, then signs the app user in with
 * js(), opens an activity and polls with idleUntil until the recorded events or the Compose tree
 * reach the expected state. All tests share ChatServer, so each test uses its own user and channel
 * ids.
 */
package com.dalteza.events

import android.app.Activity
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.snowplowanalytics.snowplow.Snowplow
import com.syvonix.chat.activities.ChatActivity
import com.syvonix.chat.activities.ChatThreadActivity
import com.syvonix.chat.activities.SessionChatActivity
import io.getstream.chat.android.client.ChatClient
import io.getstream.chat.android.client.ChatServer
import io.getstream.chat.android.client.api.models.QueryChannelRequest
import io.getstream.chat.android.client.models.Message
import io.getstream.chat.android.client.models.User
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Session chat through the app, as the JS host, a session host and a second user use it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SessionChatTest {
    /**
     * The empty rule launches no activity, because the bridge starts every screen. The rule finds
     * the Compose content of whichever activity is showing.
     */
    @get:Rule val compose = createEmptyComposeRule()
    /**
     * This colour string is passed to every start call on the bridge.
     */
    private val color = "#0E5A8A"

    /** The app's user, signed in by the JS host. */
    private fun js(id: String) = JsHost().apply {
        // The token comes from ChatServer, so the sign-in succeeds against the in-memory server.
        chat.initChatManager(JavaOnlyMap.of("providerUserId", id, "name", "Sam Lee", "photoUrl", "", "title", "Engineer", "company", "Dalteza"), ChatServer.createToken(id))
        // Returns only after CHAT_INIT has been emitted, so later bridge calls run on an
        // initialised chat manager.
        idleUntil { events("CHAT_INIT").isNotEmpty() }
    }

    /**
     * The bridge takes a JS array, so the ids are pushed into a JavaOnlyArray in the given order.
     */
    private fun JsHost.join(vararg ids: String) = chat.joinSessionChannels(JavaOnlyArray().apply { ids.forEach(::pushString) })

    /**
     * Each extra user gets its own ChatClient. connectUser is executed synchronously, so the user
     * exists on the server before it sends anything.
     */
    private fun user(id: String, name: String) = ChatClient.Builder("syvonix-chat", RuntimeEnvironment.getApplication()).build().apply {
        connectUser(User(id, mutableMapOf("name" to name, "title" to "Speaker", "company" to "Acme")), ChatServer.createToken(id)).execute()
    }

    /** Session channels with [host] as their host (member data is_moderator). */
    private fun sessions(host: String, vararg ids: String) =
        ids.forEach { ChatServer.createChannel("livestream", it, mapOf(host to mapOf("is_moderator" to true)), mapOf("name" to "Talk ${it.take(8)}")) }

    /**
     * Sends synchronously. A non-null parentId makes the message a thread reply. The server's
     * Message is returned so that tests can reply to it or look it up by id.
     */
    private fun ChatClient.say(channelId: String, text: String, parentId: String? = null) =
        channel("livestream", channelId).sendMessage(Message(text = text, parentId = parentId)).execute().data()

    /**
     * Types into the single node that accepts text. This relies on there being only one such node
     * on screen.
     */
    private fun send(text: String) {
        compose.onNode(hasSetTextAction()).performTextInput(text)
        // Relies on the send button being the last Button-role node in the tree.
        compose.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button)).onLast().performClick()
    }

    /**
     * Polls until at least one node shows the text anywhere in the tree.
     */
    private fun JsHost.waitFor(text: String) = idleUntil { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    /** Scrolls the list until [text] shows, older pages loading on the way. */
    private fun JsHost.scrollTo(text: String) =
        idleUntil { runCatching { compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText(text)) }.isSuccess }

    @Test
    fun sessionChannelsEvents() {
        // Both channels have events-host as their moderator. Only events-a gets a message before
        // the join.
        sessions("events-host", "events-a", "events-b")
        val host = user("events-host", "Dana Host")
        host.say("events-a", "Welcome")
        val js = js("events-sam")
        // events-none was never created on the server.
        js.join("events-a", "events-none")
        js.idleUntil { js.events("SESSION_CHANNELS_INIT").isNotEmpty() }
        // The second join names only existing channels. Each of these channels produces one
        // SESSION_CHAT_UPDATE.
        js.join("events-a", "events-b")
        js.idleUntil { js.events("SESSION_CHAT_UPDATE").size == 2 }
        // Joining with the missing channel reports sessionChannelsInit=false. The later join with
        // only existing channels reports true.
        assertEquals(listOf(false, true).map { "{sessionChannelsInit=$it}" }, js.events("SESSION_CHANNELS_INIT"))
        // Each event is compared through its map's toString form. The first event belongs to
        // events-a and the second to events-b.
        val (a, b) = js.events("SESSION_CHAT_UPDATE")
        assertTrue(a, "channelId=events-a" in a && "lastMessage=Welcome" in a && "memberLabel=Host" in a && "emptyChannel=false" in a)
        // events-b has no messages yet, so it is reported as empty.
        assertTrue(b, "channelId=events-b" in b && "emptyChannel=true" in b)

        // A message arriving on an already joined channel pushes a third update for that channel
        // only.
        host.say("events-b", "Agenda")
        js.idleUntil { js.events("SESSION_CHAT_UPDATE").size == 3 }
        val changed = js.events("SESSION_CHAT_UPDATE").last()
        assertTrue(changed, "channelId=events-b" in changed && "lastMessage=Agenda" in changed && "memberLabel=Host" in changed)
    }

    @Test
    fun sessionChannelsScreen() {
        // sessions() names each channel "Talk " plus the first 8 characters of its id. The name
        // checks below depend on that.
        val (keynote, panel) = listOf("e09436d8-680c-4c4e-b361-ad19e8f9fe10", "8dcbafdf-cbea-4aed-b522-b2a17ba7cd2c")
        sessions("screen-host", keynote, panel)
        val host = user("screen-host", "Dana Host")
        val welcome = host.say(keynote, "Welcome to the keynote")
        // This thread reply gives the keynote row a count of "1 Reply".
        user("screen-bob", "Bob Stone").say(keynote, "Thanks", welcome.id)
        val js = js("screen-sam")
        js.chat.startSessionChannelsActivity(color)
        // The channels screen is opened through the bridge, so the test takes whichever activity
        // is started.
        val channels = js.open<Activity>()
        js.waitFor("Welcome to the keynote")
        js.screenshot(channels.window.decorView, "session-channels-replies")
        // Checks each channel name, the host's display name, the Host label and the reply count on
        // the list.
        listOf("Talk e09436d8", "Dana Host", "Host", "1 Reply", "Talk 8dcbafdf").forEach { compose.onNodeWithText(it).assertExists() }
        // A message sent after the screen is open must show up without reopening it.
        host.say(panel, "Panel starts soon")
        js.waitFor("Panel starts soon")

        // Tapping the reply count opens the thread activity on top of the channels screen.
        compose.onNodeWithText("1 Reply").performClick()
        js.open<ChatThreadActivity>(channels)
        js.waitFor("Thanks")
        // The first "Join a conversation" button belongs to the keynote, which the intent check
        // below confirms.
        compose.onAllNodes(hasText("Join a conversation"))[0].performClick()
        val chat = js.open<SessionChatActivity>(channels)
        assertEquals(keynote, chat.intent.getStringExtra(ChatActivity.STREAM_CHANNEL_ID))
        // Polls until exactly three nodes carry the welcome text, the count this test expects once
        // the session chat has loaded.
        js.idleUntil { compose.onAllNodes(hasText("Welcome to the keynote")).fetchSemanticsNodes().size == 3 }
    }

    @Test
    fun sessionChat() {
        sessions("session-host", "session-s")
        val host = user("session-host", "Dana Host")
        val question = host.say("session-s", "Questions welcome")
        val bob = user("session-bob", "Bob Stone")
        // These two replies to the question give it a reply count before the screen opens.
        listOf("Me first", "And me").forEach { bob.say("session-s", it, question.id) }
        // The 25 later top-level notes push the question past the first screen. scrollTo has to
        // load older messages to reach it.
        repeat(25) { bob.say("session-s", "Note $it") }
        // The server rejects any later message containing this word.
        ChatServer.blockedWords += "spam"
        val js = js("session-sam")
        // Joining first lets the chat manager learn about the channel before the screen opens.
        js.join("session-s")
        js.idleUntil { js.events("SESSION_CHAT_UPDATE").isNotEmpty() }
        js.chat.startSessionChatActivity(color, "session-s", "help@dalteza.example")
        val chat = js.open<SessionChatActivity>()
        // The newest note is shown first.
        js.waitFor("Note 24")
        // The host's display name sits on the question, which is only reached after scrolling
        // back.
        js.scrollTo("Dana Host")
        // A reply sent while the screen is open must raise the count from 2 to 3.
        bob.say("session-s", "Me too", question.id)
        js.waitFor("3 Replies")
        compose.onNodeWithText("3 Replies").performClick()
        // nextStartedActivity reads the intent the app started. The thread is keyed by the
        // question's message id.
        assertEquals(question.id, shadowOf(chat).nextStartedActivity.getStringExtra(ChatActivity.STREAM_MESSAGE_ID))
        compose.onNodeWithText("Dana Host").performClick()
        val privateChat = shadowOf(chat).nextStartedActivity
        // Tapping the host's name starts a private ChatActivity addressed to the host's provider
        // id.
        assertEquals(ChatActivity::class.java.name to "session-host", privateChat.component!!.className to privateChat.getStringExtra(ChatActivity.STREAM_USER_PROVIDER_ID))
        send("Hello all")
        js.waitFor("Hello all")
        send("cheap spam")
        // The blocked word makes the server refuse the message, which is then shown as blocked.
        js.waitFor("This message was blocked by moderation")
        // The host fetches the latest five messages to find the id of the app user's message.
        val hello = host.channel("livestream", "session-s").query(QueryChannelRequest().withMessages(5)).execute().data().messages.first { it.text == "Hello all" }
        host.deleteMessage(hello.id).execute()
        js.waitFor("Your message was deleted")

        val app = js.activity.application as MainApplication
        // Disconnecting makes the next send fail, so it is marked "Not delivered".
        app.streamChat.getClient().disconnect()
        send("Lost words")
        js.waitFor("Not delivered")
        // After reconnecting, "Try again" resends the message. The label must clear while the text
        // stays.
        app.streamChat.connectUser("session-sam", ChatServer.createToken("session-sam"), "Sam Lee", "", "Engineer", "Dalteza")
        compose.onNodeWithText("Try again").performClick()
        js.idleUntil { compose.onAllNodes(hasText("Not delivered")).fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithText("Lost words").assertExists()
        js.screenshot(chat.window.decorView, "session-chat-moderated")
    }

    @Test
    fun retryAfterConnectionErrorFetchesOnce() {
        sessions("retry-host", "retry-s")
        user("retry-host", "Dana Host").say("retry-s", "Only once")
        val js = JsHost()
        // The bad token makes the first connection fail. No CHAT_INIT wait is possible here.
        js.chat.initChatManager(JavaOnlyMap.of("providerUserId", "retry-sam", "name", "Sam Lee"), "bad-token")
        js.chat.startSessionChatActivity(color, "retry-s", "help@dalteza.example")
        js.open<SessionChatActivity>()
        // Opening the screen without a connection shows the retry button.
        js.waitFor("Try again")
        // Clicking Try again and then connecting must still load the history exactly once.
        compose.onNodeWithText("Try again").performClick()
        (js.activity.application as MainApplication).streamChat.connectUser("retry-sam", ChatServer.createToken("retry-sam"), "Sam Lee", "", "", "")
        js.waitFor("Only once")
        // A second fetch would show the message twice.
        assertEquals(1, compose.onAllNodes(hasText("Only once")).fetchSemanticsNodes().size)
    }

    @Test
    fun bannedUserSeesContactEmail() {
        sessions("banned-host", "banned-s")
        // The user is banned on the server before signing in.
        ChatServer.upsertUser(User("banned-sam", banned = true))
        val js = js("banned-sam")
        js.chat.startSessionChatActivity(color, "banned-s", "help@dalteza.example")
        js.open<SessionChatActivity>()
        // The contact email in this text is the one given to startSessionChatActivity.
        val banned = "You can no longer send messages in this chat. Contact help@dalteza.example for help."
        js.waitFor(banned)
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true) // no mail app to write to the contact
        // With checkActivities on, starting an intent nothing can handle throws. The click
        // therefore passes only if the app copes with that.
        compose.onNodeWithText(banned).performClick()
    }

    @Test
    fun chatThread() {
        sessions("thread-host", "thread-s")
        val host = user("thread-host", "Dana Host")
        val parent = host.say("thread-s", "Ask me anything")
        val bob = user("thread-bob", "Bob Stone")
        // 26 replies are more than the first screen shows, so scrollTo has to page back to Reply
        // 0.
        repeat(26) { bob.say("thread-s", "Reply $it", parent.id) }
        val js = js("thread-sam")
        // The thread is opened directly by its parent message id, without going through a channel
        // screen.
        js.chat.startChatThreadActivity(color, "thread-s", parent.id, "help@dalteza.example")
        val thread = js.open<ChatThreadActivity>()
        js.waitFor("Reply 25")
        js.scrollTo("Reply 0")
        // The header shows the parent message and the count of all 26 replies.
        listOf("26 Replies", "Ask me anything").forEach { compose.onNodeWithText(it).assertExists() }
        send("My answer")
        js.waitFor("My answer")
        // Sending a reply must record a tracker event whose text mentions CHAT_REPLY.
        assertTrue(Snowplow.getDefaultTracker()!!.trackedEvents.any { "CHAT_REPLY" in it.toString() })
        js.screenshot(thread.window.decorView, "chat-thread")
        // The app user's own reply raises the count to 27.
        js.scrollTo("27 Replies")

        host.deleteMessage(parent.id).execute()
        // Deleting the parent must close the thread. waitForIdle in each round lets Compose settle
        // before finishing is checked.
        js.idleUntil { compose.waitForIdle(); thread.isFinishing }
    }
}
