package com.syvonix.chat.uicomponents.views.chat.messages.failed

import androidx.compose.foundation.background
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

// Sample content built from the mock self message state.
internal val failedToDeliverChatBubbleSample: @Composable () -> Unit = {
    FailedToDeliverChatBubble(
        modifier = Modifier
            .background(color = MaterialTheme.colors.background),
        messageUiState = mockSelfMessageUiState,
        onMessageClick = {}
    )
}
