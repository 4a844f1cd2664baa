/*
 * Retry callback for a loading error: invoking it passes only the error's chatError to the view
 * model's tryAgainError.
 */
package com.syvonix.chat.uicomponents.screens

import com.syvonix.chat.moderators.ChatLoadingState
import com.syvonix.chat.viewmodel.session.SessionChatThreadViewModel

internal class TryAgainErrorAction(
    private val sessionChatThreadViewModel: SessionChatThreadViewModel,
    private val error: ChatLoadingState.Error,
) : () -> Unit {
    override fun invoke() {
        sessionChatThreadViewModel.tryAgainError(error.chatError)
    }
}
