/*
 * Shows the session channel list as a Compose screen inside SessionChatTheme, giving the screen
 * its view model and this activity.
 */
package com.syvonix.chat.activities

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import com.syvonix.chat.ui.theme.SessionChatTheme
import com.syvonix.chat.uicomponents.screens.SessionChannelsScreen
import com.syvonix.chat.viewmodel.session.SessionChannelsViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class SessionChannelsActivity : Hilt_SessionChannelsActivity() {
    private val sessionChannelsViewModel: SessionChannelsViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is built lazily on its first read here, through the base class's
        // Hilt-aware default factory.
        setContent { SessionChatTheme { SessionChannelsScreen(sessionChannelsViewModel, this) } }
    }
}
