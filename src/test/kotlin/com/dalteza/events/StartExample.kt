/*
 * Runs the whole app once as its JS host would, taking a screenshot of each main screen. It first
 * seeds the REST stub server with a Q&A session, a user and an approved question. It also seeds
 * ChatServer with two direct channels and a session channel, with messages from two other users.
 * It then signs the app user in and waits for the start-up events. Next it opens the channel list,
 * the session channels and the session chat. Finally it fetches the Q&A session details, passes
 * the returned map to initQnaManager and opens the Q&A sheet and the submit dialog. Each step
 * depends on the one before it.
 */
package com.dalteza.events

import android.graphics.Bitmap
import android.graphics.Color
import androidx.fragment.app.DialogFragment
import coil.Coil
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReadableMap
import io.getstream.chat.android.client.ChatClient
import io.getstream.chat.android.client.ChatServer
import io.getstream.chat.android.client.models.Message
import io.getstream.chat.android.client.models.User
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import restserver.QnaRoutes
import restserver.RestStubServer

/** The start example: the app under Robolectric, with this class playing its JS host. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartExample {
    private val color = "#0E5A8A"
    /**
     * This contact email is passed to the channel and session chat screens.
     */
    private val email = "help@dalteza.example"
    /**
     * The same id is used for the session channel and for joining it.
     */
    private val session = "e09436d8-680c-4c4e-b361-ad19e8f9fe10"

    @Test
    fun run() {
        // The stub server has to be running before any route or data is added.
        RestStubServer.start()
        // The numbers given here match the "7" and "70" strings passed to getQnaSessionDetails
        // below.
        QnaRoutes.addSession(7, 70, "qna-1", "Dana Host")
        QnaRoutes.addUser("access-ana", "Ana", "Lopez")
        // Only an approved question is used, so the sheet has an entry to show.
        QnaRoutes.addQuestion("qna-1", "Will the slides be shared?", "access-ana", approved = true)
        ChatServer.createChannel("messaging", "ana-sam", mapOf("ana" to emptyMap(), "sam" to emptyMap()))
        ChatServer.createChannel("messaging", "lee-sam", mapOf("lee" to emptyMap(), "sam" to emptyMap()))
        // Ana is the moderator of the session channel, so she is shown as its host.
        ChatServer.createChannel("livestream", session, mapOf("ana" to mapOf("is_moderator" to true)), mapOf("name" to "Keynote"))
        val lee = ChatClient.Builder("syvonix-chat", org.robolectric.RuntimeEnvironment.getApplication()).build()
        lee.connectUser(User("lee", mutableMapOf("name" to "Lee Park", "title" to "Designer")), ChatServer.createToken("lee")).execute()
        lee.channel("messaging", "lee-sam").sendMessage(Message(text = "See you at the booth")).execute()
        val ana = ChatClient.Builder("syvonix-chat", org.robolectric.RuntimeEnvironment.getApplication()).build()
        // The avatar loads this file URL from disk, so no network is needed.
        val anaPhoto = "file://" + photo("ana", Color.rgb(255, 111, 0)).absolutePath
        ana.connectUser(User("ana", mutableMapOf("name" to "Ana Lopez", "title" to "Speaker", "company" to "Acme", "photoUrl" to anaPhoto)), ChatServer.createToken("ana")).execute()
        ana.channel("messaging", "ana-sam").sendMessage(Message(text = "Welcome to the event!")).execute()
        ana.channel("livestream", session).sendMessage(Message(text = "The keynote starts at ten")).execute()

        val js = JsHost()
        js.chat.initChatManager(
            JavaOnlyMap.of("providerUserId", "sam", "name", "Sam Lee", "photoUrl", "", "title", "Engineer", "company", "Dalteza"),
            ChatServer.createToken("sam")
        )
        // UNREAD_CONVERSATIONS marks the sign-in as finished for this run.
        js.idleUntil { js.events("UNREAD_CONVERSATIONS").isNotEmpty() }
        js.chat.hasChannels()
        js.chat.joinSessionChannels(JavaOnlyArray().apply { pushString(session) })
        // Both the hasChannels answer and the joined channel's update must arrive before any
        // screen opens.
        js.idleUntil { js.events("HAS_CHANNELS").isNotEmpty() && js.events("SESSION_CHAT_UPDATE").isNotEmpty() }

        js.chat.startChannelsActivity(color, email)
        val channels = js.open<android.app.Activity>()
        // Compose lays the list out as it is drawn, and the row's avatar then loads Ana's photo
        js.idleUntil { js.draw(channels.window.decorView); Coil.imageLoader(channels).memoryCache!!.size > 0 }
        js.screenshot(channels.window.decorView, "channels")
        js.chat.startSessionChannelsActivity(color)
        js.screenshot(js.open<android.app.Activity>().window.decorView, "session-channels")
        js.chat.startSessionChatActivity(color, session, email)
        js.screenshot(js.open<android.app.Activity>().window.decorView, "session-chat")

        // Result stands in for the JS promise. Its done flag is polled and its value read
        // afterwards.
        val details = JsHost.Result("getQnaSessionDetails")
        js.qna.getQnaSessionDetails("refresh-sam", "access-sam", "7", "70", details)
        js.idleUntil { details.done }
        // The details map returned above is passed straight in with the theme colours, so the
        // fetch has to finish first.
        js.qna.initQnaManager("refresh-sam", "access-sam", details.value as ReadableMap,
            JavaOnlyMap.of("mainColor", color, "buttonTextColor", "#FFFFFF", "mainColorLighten", "#D6E6F0"))
        val latest = JsHost.Result("getQuestionsByCreatedTime")
        // The three newest questions are fetched before the sheet opens.
        js.qna.getQuestionsByCreatedTime(3, latest)
        js.idleUntil { latest.done }
        js.qna.startQnaBottomSheetDialogFragment("", JsHost.Result("startQnaBottomSheetDialogFragment"))
        js.screenshot(dialog(js).window!!.decorView, "qna-sheet")
        // Dismissing the sheet leaves the submit dialog as the only one showing.
        dialog(js).dismiss()
        js.qna.showSubmitQuestionDialogFragment(JsHost.Result("showSubmitQuestionDialogFragment"))
        js.screenshot(dialog(js).window!!.decorView, "qna-submit")
    }

    /** A small PNG of one colour, as a member's photo. */
    private fun photo(name: String, color: Int) = File("target/photos/$name.png").apply {
        // The directory is created first, because opening the file's stream would fail without it.
        parentFile!!.mkdirs()
        // A 4 by 4 bitmap needs 16 pixels, all set to the colour. PNG is lossless, so the quality
        // value has no effect.
        outputStream().use { Bitmap.createBitmap(IntArray(16) { color }, 4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /**
     * Waits until any DialogFragment's dialog is showing, then returns the last showing one in
     * fragment order.
     */
    private fun dialog(js: JsHost): android.app.Dialog {
        js.idleUntil { js.activity.supportFragmentManager.fragments.any { (it as? DialogFragment)?.dialog?.isShowing == true } }
        return js.activity.supportFragmentManager.fragments.mapNotNull { (it as? DialogFragment)?.dialog }.last { it.isShowing }
    }
}
