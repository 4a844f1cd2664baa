package com.syvonix.chat.uicomponents.views.chat.messages.failed

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// Sample content built from the mock session message state.
internal val failedToDeliverSessionThreadMessageSample: @Composable () -> Unit = {
    FailedToDeliverSessionThreadMessage(
        message = mockSessionMessageUiState,
        isStub = false,
        mainColor = Color.Green,
        userLabel = null,
        onRetryClicked = {},
        onDismissClicked = {}
    )
}
