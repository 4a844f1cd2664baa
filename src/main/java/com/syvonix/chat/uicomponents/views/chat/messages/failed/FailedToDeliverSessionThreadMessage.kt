package com.syvonix.chat.uicomponents.views.chat.messages.failed

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// Sample content built from the mock session message state.
internal val failedToDeliverSessionThreadMessageSample: @Composable () -> Unit = {
    FailedToDeliverSessionThreadMessage(
        messageUiState = mockSessionMessageUiState,
        isBouncerEnabled = false,
        avatarInitialsBgColor = Color.Green,
        navigateToProfile = null,
        onRetry = {},
        onDelete = {}
    )
}
