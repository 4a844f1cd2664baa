/*
 * Shows one message thread as a Compose screen, handing it the thread view model and this
 * activity.
 */
package com.syvonix.chat.activities

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import com.syvonix.chat.uicomponents.screens.ChatThreadScreen
import com.syvonix.chat.viewmodel.session.SessionChatThreadViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class ChatThreadActivity : Hilt_ChatThreadActivity() {
    private val sessionChatThreadViewModel: SessionChatThreadViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is created on its first read inside the composition, through the
        // Hilt-aware default factory of the base class.
        setContent { ChatThreadScreen(sessionChatThreadViewModel, this) }
    }
}
