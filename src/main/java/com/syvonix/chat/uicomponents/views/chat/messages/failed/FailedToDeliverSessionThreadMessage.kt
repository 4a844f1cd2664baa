/*
 * Shows a failed message in a session thread, reusing the shared failed layout with two actions:
 * "try again" and "dismiss". Retry and dismiss taps go to separate callbacks.
 */
package com.syvonix.chat.uicomponents.views.chat.messages.failed

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.syvonix.chat.R
import com.syvonix.chat.model.ui.MessageUiState

// Sample content built from the mock session message state.
internal val failedToDeliverSessionThreadMessageSample: @Composable () -> Unit = {
    FailedToDeliverSessionThreadMessage(
        message = mockSessionMessageUiState,
        isFirst = false,
        mainColor = Color.Green,
        userLabel = null,
        onRetryClicked = {},
        onDismissClicked = {}
    )
}

@Composable
fun FailedToDeliverSessionThreadMessage(
    message: MessageUiState,
    isFirst: Boolean,
    mainColor: Color,
    userLabel: String?,
    onRetryClicked: () -> Unit,
    onDismissClicked: () -> Unit
) {
    // The header click is a no-op here, unlike the chat variant, so only the two action texts
    // respond to taps.
    FailedSessionMessage(message, isFirst, mainColor, userLabel, {}) {
        ActionText(stringResource(R.string.try_again), onRetryClicked)
        // Actions are laid out in call order, so dismiss appears after retry.
        ActionText(stringResource(R.string.dismiss), onDismissClicked)
    }
}
