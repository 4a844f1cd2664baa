package com.syvonix.chat.uicomponents.views.chat.messages.failed

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.syvonix.chat.R
import com.syvonix.chat.model.ui.MessageUiState
import com.syvonix.chat.ui.theme.mainPadding
import com.syvonix.chat.uicomponents.views.channels.SessionThreadMessageText
import com.syvonix.chat.uicomponents.views.chat.AttendeeChatView
import com.syvonix.chat.uicomponents.views.chat.getMockMemberMessageUiState
import com.syvonix.common_resources.colors.questionDividerColor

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

/**
 * Clears `privateChatUiComponents` on the member mock so the samples use a state without private
 * chat parts.
 */
internal val mockSessionMessageUiState = getMockMemberMessageUiState().copy(privateChatUiComponents = null)

/**
 * Shows a failed session chat message with a single "try again" action. The whole message is
 * passed to the shared layout, and `onRetry` is wired to the action text.
 */
@Composable
fun FailedToDeliverSessionChatMessage(
    messageUiState: MessageUiState,
    isFirst: Boolean,
    mainColor: Color,
    userLabel: String?,
    onClick: () -> Unit,
    onRetry: () -> Unit
) {
    // The trailing lambda fills the `actions` slot, so the retry text appears to the right of the
    // failure label.
    FailedSessionMessage(messageUiState, isFirst, mainColor, userLabel, onClick) {
        ActionText(stringResource(R.string.try_again), onRetry)
    }
}

/**
 * Shared layout for failed session messages, with an `actions` slot that lets each caller supply
 * its own buttons. A divider is drawn under each item except the one marked first.
 */
@Composable
internal fun FailedSessionMessage(
    message: MessageUiState,
    isFirst: Boolean,
    mainColor: Color,
    userLabel: String?,
    onClick: () -> Unit,
    actions: @Composable () -> Unit
) {
    // The outer column only adds horizontal padding, so the divider is inset from the sides but
    // sits directly under the vertically padded content.
    Column(modifier = Modifier.padding(horizontal = mainPadding)) {
        Column(modifier = Modifier.padding(vertical = 16.dp)) {
            // Arguments are passed by position, including the fixed `false` and `true` flags, so
            // their order must match the `AttendeeChatView` signature.
            AttendeeChatView(
                message.name, message.photoUrl, message.titleAndCompany, false, true, mainColor, userLabel, onClick
            )
            // `failureMode = true` lets `SessionThreadMessageText` style the text differently for
            // failed messages.
            SessionThreadMessageText(message.messageText, failureMode = true)
            Row(modifier = Modifier.padding(top = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                FailedLabel()
                actions()
            }
        }
        // When `isFirst` is true, no divider is drawn below this item.
        if (!isFirst) Divider(color = questionDividerColor, thickness = 1.dp)
    }
}

@Composable
internal fun ActionText(text: String, onClick: () -> Unit) {
    // Padding is applied before `clickable`, so the 12 dp gap that separates actions is not part
    // of the tap target.
    Text(
        text = text,
        modifier = Modifier.padding(start = 12.dp).clickable(onClick = onClick),
        color = MaterialTheme.colors.primary,
        style = MaterialTheme.typography.subtitle2
    )
}
