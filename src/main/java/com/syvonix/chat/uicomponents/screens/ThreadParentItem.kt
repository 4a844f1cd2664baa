/*
 * Renders the parent message at the head of a thread from two sources read independently. The
 * message body and the chat-opening action use the fixed threadMessage given at construction,
 * while the user label is looked up from the channel and member ids of the separately observed
 * messageState.
 */
package com.syvonix.chat.uicomponents.screens

import android.app.Activity

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import com.syvonix.chat.model.ui.MessageUiState
import com.syvonix.chat.uicomponents.views.channels.SessionThreadParentMessageView
import com.syvonix.chat.viewmodel.session.SessionChatThreadViewModel

internal class ThreadParentItem(
    private val threadMessage: MessageUiState,
    private val sessionChatThreadViewModel: SessionChatThreadViewModel,
    private val messageState: State<MessageUiState?>,
    private val activity: Activity,
) {
    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope) {
        // Reading messageState.value here makes the label recompose when that state changes.
        SessionThreadParentMessageView(
            message = threadMessage,
            mainColor = sessionChatThreadViewModel.mainColor,
            // The label comes from the observed message, falling back to empty ids while it is absent
            userLabel = sessionChatThreadViewModel.getUserLabel(
                channelId = messageState.value?.channelId.orEmpty(),
                userId = messageState.value?.memberProviderId.orEmpty(),
            ),
            openChatAction = OpenChatAction(
                sessionChatThreadViewModel = sessionChatThreadViewModel,
                activity = activity,
                message = threadMessage,
            ),
        )
    }
}
