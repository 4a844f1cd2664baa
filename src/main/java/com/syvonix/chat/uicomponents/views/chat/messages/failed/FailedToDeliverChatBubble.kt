/*
 * Draws a sent message that failed to deliver as a bubble pushed to the end edge of the row,
 * showing its text with a red failure label under it. The whole bubble is one click target that
 * reports taps through `onMessageClick`. `FailedLabel` is declared here and is also used by the
 * session message views in this package.
 */
package com.syvonix.chat.uicomponents.views.chat.messages.failed

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.syvonix.chat.R
import com.syvonix.chat.model.ui.MessageUiState
import com.syvonix.chat.ui.theme.mainPadding
import com.syvonix.chat.uicomponents.views.chat.getMockSelfMessageUiState
import com.syvonix.common_resources.colors.redUnreadMessage

// Sample content built from the mock self message state.
internal val failedToDeliverChatBubbleSample: @Composable () -> Unit = {
    FailedToDeliverChatBubble(
        modifier = Modifier
            .background(color = MaterialTheme.colors.background),
        messageUiState = mockSelfMessageUiState,
        onMessageClick = {}
    )
}

/**
 * Built once from the shared mock helper and passed to the sample bubble above.
 */
internal val mockSelfMessageUiState = getMockSelfMessageUiState()

@Composable
fun FailedToDeliverChatBubble(modifier: Modifier = Modifier, messageUiState: MessageUiState, onMessageClick: () -> Unit) {
    // The outer `Box` spans the full width so that `CenterEnd` can push the bubble to the end
    // edge.
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterEnd) {
        // Modifier order matters here. The caller's modifier comes first, so it also covers the
        // outer padding. `clip` comes before `background` and `clickable`, which keeps both the
        // fill and the ripple inside the rounded corners. The inner padding comes last, so taps on
        // it still count as clicks.
        Column(
            modifier = modifier
                .padding(start = 64.dp, top = 4.dp, end = mainPadding, bottom = 4.dp)
                .clip(RoundedCornerShape(16.dp))
                .background(MaterialTheme.colors.onBackground)
                .clickable(onClick = onMessageClick)
                .padding(horizontal = mainPadding, vertical = 8.dp)
        ) {
            // The message text sits above the failure label, with the label added by the next
            // call.
            Text(messageUiState.messageText, color = MaterialTheme.colors.secondaryVariant, style = MaterialTheme.typography.h6)
            FailedLabel()
        }
    }
}

@Composable
internal fun FailedLabel() {
    Text(stringResource(R.string.failed_to_deliver), color = redUnreadMessage, style = MaterialTheme.typography.body2)
}
