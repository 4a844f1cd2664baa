/*
 * Hosts one chat channel screen in Compose, backed by ChatViewModel, and passes itself to
 * ChatChannelScreen. On back press it returns RESULT_OK carrying chatViewModel.channelId under
 * ChannelsViewModel.ENTERED_CHANNEL_ID, which ChannelsActivity's launcher reads. The companion
 * constants are key strings, and CHAT_SOURCE is the one read here.
 */
package com.syvonix.chat.activities

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.ui.Modifier
import com.syvonix.chat.R
import com.syvonix.chat.ui.theme.ChatTheme
import com.syvonix.chat.uicomponents.screens.ChatChannelScreen
import com.syvonix.chat.viewmodel.ChannelsViewModel
import com.syvonix.chat.viewmodel.ChatViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class ChatActivity : Hilt_ChatActivity() {

    companion object {
        const val STREAM_CHANNEL_ID = "stream_channel_id"
        const val CHAT_SOURCE = "chat_source"
        const val ATTENDEE_NAME = "name"
        const val ATTENDEE_TITLE_AND_COMPANY = "title_and_company"
        const val ATTENDEE_PHOTO_URL = "photo_url"
        const val STREAM_MESSAGE_ID = "stream_message_id"
        const val CONTACT_EMAIL_ADDRESS = "contact_email_address"
        const val EVENT_ID = "event_id"
        const val STREAM_USER_PROVIDER_ID = "stream_user_provider_id"
        const val SYVONIX_USER_PROFILE_ID = "syvonix_user_profile_id"
    }

    private val chatViewModel: ChatViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            ChatTheme {
                // A surface container using the 'background' color from the theme
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colors.background
                ) {
                    ChatChannelScreen(chatViewModel, this)
                }
            }
        }
    }

    override fun onBackPressed() {
        val resultIntent = Intent()
        resultIntent.putExtra(ChannelsViewModel.ENTERED_CHANNEL_ID, chatViewModel.channelId)
        // setResult runs before super.onBackPressed, which may finish the activity; the result is
        // taken when finishing, so setting it afterwards would be lost.
        setResult(RESULT_OK, resultIntent)
        super.onBackPressed()
        // The custom slide animation is applied only when the chat was opened from the channels
        // list. It is set after super.onBackPressed so it replaces the default exit transition.
        if (intent.getStringExtra(CHAT_SOURCE) == ChatSource.Channels.toString()) {
            overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left)
        }
    }
}
