/*
 * Builds the intents that open the chat screens and starts them from a calling activity. Each
 * launcher puts the theme color under MAIN_COLOR and the contact email under the key ChatActivity
 * defines, then adds the channel, message or source extras the target screen needs. ChatSource
 * travels as its enum name, so a receiver must read it back by that same name. startChatActivity
 * also goes through the caller's own result launcher when the caller offers one.
 */
package com.syvonix.chat.activities

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import com.syvonix.chat.R

enum class ChatSource { Channels, Attendees, SessionChat, ChatThread }

/**
 * Implemented by an activity that wants ChatActivity's result delivered back to it;
 * startChatActivity checks for this type.
 */
interface ActivityWithResultLauncher {
    val resultLauncher: ActivityResultLauncher<Intent>
}

internal const val MAIN_COLOR = "chat_main_color_bundle"
internal const val DEFAULT_MAIN_COLOR = "#70C8B0"

fun Activity.startChannelsActivity(mainColor: String, contactEmailAddress: String) {
    val intent = Intent(this, ChannelsActivity::class.java)
    intent.putExtra(MAIN_COLOR, mainColor)
    intent.putExtra(ChatActivity.CONTACT_EMAIL_ADDRESS, contactEmailAddress)
    startActivity(intent)
}

fun startSessionChatActivity(
    activity: Activity,
    mainColor: String,
    channelId: String,
    contactEmail: String,
    chatSource: ChatSource
) {
    activity.startActivity(
        Intent(activity, SessionChatActivity::class.java)
            .putExtra(MAIN_COLOR, mainColor)
            .putExtra(ChatActivity.STREAM_CHANNEL_ID, channelId)
            .putExtra(ChatActivity.CONTACT_EMAIL_ADDRESS, contactEmail)
            .putExtra(ChatActivity.CHAT_SOURCE, chatSource.toString())
    )
}

fun startChatThreadActivity(
    activity: Activity,
    mainColor: String,
    channelId: String,
    messageId: String,
    contactEmail: String
) {
    activity.startActivity(
        Intent(activity, ChatThreadActivity::class.java)
            .putExtra(MAIN_COLOR, mainColor)
            .putExtra(ChatActivity.STREAM_CHANNEL_ID, channelId)
            .putExtra(ChatActivity.STREAM_MESSAGE_ID, messageId)
            .putExtra(ChatActivity.CONTACT_EMAIL_ADDRESS, contactEmail)
    )
}

// Private chat: launched for a result where the caller wants to mark the channel read on return
internal fun startChatActivity(activity: Activity, chatSource: ChatSource, mainColor: String, contactEmail: String, extras: Intent.() -> Unit) {
    // The caller's extras block runs last, so any key it sets replaces the matching standard extra
    // added above.
    val intent = Intent(activity, ChatActivity::class.java)
        .putExtra(MAIN_COLOR, mainColor)
        .putExtra(ChatActivity.CONTACT_EMAIL_ADDRESS, contactEmail)
        .putExtra(ChatActivity.CHAT_SOURCE, chatSource.toString())
        .apply(extras)
    if (activity is ActivityWithResultLauncher) activity.resultLauncher.launch(intent) else activity.startActivity(intent)
    // Only a launch from the channel list swaps in the chat enter and exit animations; every other
    // source keeps the default transition.
    if (chatSource == ChatSource.Channels) activity.overridePendingTransition(R.anim.chat_enter_anim, R.anim.chat_exit_anim)
}
