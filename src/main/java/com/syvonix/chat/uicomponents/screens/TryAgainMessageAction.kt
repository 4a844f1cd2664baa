/*
 * Retry callback for one message: invoking it calls the view model's tryAgainMessage with that
 * message's id and text, taken from the object captured at construction.
 */
package com.syvonix.chat.uicomponents.screens

import com.syvonix.chat.model.ui.MessageUiState
import com.syvonix.chat.viewmodel.session.SessionChatThreadViewModel

internal class TryAgainMessageAction(
    private val sessionChatThreadViewModel: SessionChatThreadViewModel,
    private val message: MessageUiState,
) : () -> Unit {
    override fun invoke() {
        sessionChatThreadViewModel.tryAgainMessage(messageId = message.messageId, message = message.messageText)
    }
}
