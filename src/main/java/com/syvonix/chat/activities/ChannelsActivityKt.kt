@file:JvmName("ChannelsActivityKt")

package com.syvonix.chat.activities

import android.app.Activity
import android.content.Intent

fun Activity.startChannelsActivity(mainColor: String, contactEmailAddress: String) {
    val intent = Intent(this, ChannelsActivity::class.java)
    intent.putExtra("chat_main_color_bundle", mainColor)
    intent.putExtra("contact_email_address", contactEmailAddress)
    startActivity(intent)
}
