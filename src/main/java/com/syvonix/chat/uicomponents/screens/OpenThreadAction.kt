package com.syvonix.chat.uicomponents.screens

import android.app.Activity

import com.syvonix.chat.model.ui.MessageUiState
import com.syvonix.chat.viewmodel.session.SessionChatThreadViewModel

internal class OpenThreadAction(
    private val sessionChatThreadViewModel: SessionChatThreadViewModel,
    private val activity: Activity,
    private val threadMessage: MessageUiState,
) : () -> Unit {
    override fun invoke() {
        sessionChatThreadViewModel.startChatActivity(
            activity = activity,
            message = threadMessage,
        )
    }
}
