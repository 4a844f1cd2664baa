/*
 * Shows a session's chat as a Compose screen, passing it the session chat view model and this
 * activity, with no theme wrapper applied here.
 */
package com.syvonix.chat.activities

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import com.syvonix.chat.uicomponents.screens.SessionChatScreen
import com.syvonix.chat.viewmodel.session.SessionChatViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class SessionChatActivity : Hilt_SessionChatActivity() {
    private val sessionChatViewModel: SessionChatViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { SessionChatScreen(sessionChatViewModel, this) }
    }
}
