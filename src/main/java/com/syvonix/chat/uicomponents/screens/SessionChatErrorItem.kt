package com.syvonix.chat.uicomponents.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.syvonix.chat.moderators.ChatLoadingState
import com.syvonix.chat.uicomponents.views.userreaction.ErrorView
import com.syvonix.chat.viewmodel.session.SessionChatViewModel

/**
 * Error item content
 *
 * This is the item content for the error state; retrying asks the view model to try the error again
 *
 * @param sessionChatViewModel [SessionChatViewModel]
 * @param error [ChatLoadingState.Error]
 */
internal class SessionChatErrorItem(
    private val sessionChatViewModel: SessionChatViewModel,
    private val error: ChatLoadingState.Error
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
    ) {
        // Retry sends the chatError captured when this item was built, not the state at click
        // time.
        ErrorView({ sessionChatViewModel.tryAgainError(error.chatError) })
    }
}
