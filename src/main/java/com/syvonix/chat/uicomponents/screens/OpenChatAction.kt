/*
 * Wraps opening the chat screen for one message as a no-argument callback, so views can trigger it
 * without holding the view model or activity.
 */
package com.syvonix.chat.uicomponents.screens

import android.app.Activity

import com.syvonix.chat.model.ui.MessageUiState
import com.syvonix.chat.viewmodel.session.SessionChatThreadViewModel

internal class OpenChatAction(
    private val sessionChatThreadViewModel: SessionChatThreadViewModel,
    private val activity: Activity,
    private val message: MessageUiState,
) : () -> Unit {
    override fun invoke() {
        sessionChatThreadViewModel.startChatActivity(
            activity = activity,
            message = message,
        )
    }
}
