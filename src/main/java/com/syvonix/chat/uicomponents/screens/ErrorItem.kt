/*
 * Renders a chat loading error as a list item: an ErrorView whose retry hands the captured error
 * back to the thread view model.
 */
package com.syvonix.chat.uicomponents.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.syvonix.chat.moderators.ChatLoadingState
import com.syvonix.chat.uicomponents.views.userreaction.ErrorView
import com.syvonix.chat.viewmodel.session.SessionChatThreadViewModel

internal class ErrorItem(
    private val sessionChatThreadViewModel: SessionChatThreadViewModel,
    private val error: ChatLoadingState.Error,
) {
    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope) {
        // Built on each composition; it holds only references, so retry reports this item's error.
        val tryAgain = TryAgainErrorAction(
            sessionChatThreadViewModel = sessionChatThreadViewModel,
            error = error,
        )
        ErrorView(tryAgain)
    }
}
