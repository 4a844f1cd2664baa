package com.syvonix.chat.activities

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import com.syvonix.chat.ui.theme.SessionChatTheme
import com.syvonix.chat.uicomponents.screens.ChatThreadScreen
import com.syvonix.chat.uicomponents.screens.SessionChannelsScreen
import com.syvonix.chat.uicomponents.screens.SessionChatScreen
import com.syvonix.chat.viewmodel.session.SessionChannelsViewModel
import com.syvonix.chat.viewmodel.session.SessionChatThreadViewModel
import com.syvonix.chat.viewmodel.session.SessionChatViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class SessionChannelsActivity : Hilt_SessionChannelsActivity() {
    private val sessionChannelsViewModel: SessionChannelsViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { SessionChatTheme { SessionChannelsScreen(sessionChannelsViewModel, this) } }
    }
}

@AndroidEntryPoint
class SessionChatActivity : Hilt_SessionChatActivity() {
    private val sessionChatViewModel: SessionChatViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { SessionChatScreen(sessionChatViewModel, this) }
    }
}

@AndroidEntryPoint
class ChatThreadActivity : Hilt_ChatThreadActivity() {
    private val sessionChatThreadViewModel: SessionChatThreadViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { ChatThreadScreen(sessionChatThreadViewModel, this) }
    }
}
