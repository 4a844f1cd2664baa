package com.syvonix.chat.uicomponents.views.chat.messages.failed

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// Sample content built from the mock session message state.
internal val failedToDeliverSessionChatMessageSample: @Composable () -> Unit = {
    FailedToDeliverSessionChatMessage(
        messageUiState = mockSessionMessageUiState,
        isFirst = false,
        mainColor = Color.Green,
        userLabel = null,
        onClick = {},
        onRetry = {}
    )
}
