package com.syvonix.chat.uicomponents.views.chat.messages.failed

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.syvonix.chat.R
import com.syvonix.chat.model.ui.MessageUiState
import com.syvonix.chat.ui.theme.mainPadding
import com.syvonix.chat.uicomponents.views.channels.SessionThreadMessageText
import com.syvonix.chat.uicomponents.views.chat.AttendeeChatView
import com.syvonix.chat.uicomponents.views.chat.getMockMemberMessageUiState
import com.syvonix.chat.uicomponents.views.chat.getMockSelfMessageUiState
import com.syvonix.common_resources.colors.questionDividerColor
import com.syvonix.common_resources.colors.redUnreadMessage

internal val mockSelfMessageUiState = getMockSelfMessageUiState()
internal val mockSessionMessageUiState = getMockMemberMessageUiState().copy(privateChatUiComponents = null)

@Composable
fun FailedToDeliverChatBubble(modifier: Modifier = Modifier, messageUiState: MessageUiState, onMessageClick: () -> Unit) {
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterEnd) {
        Column(
            modifier = modifier
                .padding(start = 64.dp, top = 4.dp, end = mainPadding, bottom = 4.dp)
                .clip(RoundedCornerShape(16.dp))
                .background(MaterialTheme.colors.onBackground)
                .clickable(onClick = onMessageClick)
                .padding(horizontal = mainPadding, vertical = 8.dp)
        ) {
            Text(messageUiState.messageText, color = MaterialTheme.colors.secondaryVariant, style = MaterialTheme.typography.h6)
            FailedLabel()
        }
    }
}

@Composable
fun FailedToDeliverSessionChatMessage(
    messageUiState: MessageUiState,
    isFirst: Boolean,
    mainColor: Color,
    userLabel: String?,
    onClick: () -> Unit,
    onRetry: () -> Unit
) {
    FailedSessionMessage(messageUiState, isFirst, mainColor, userLabel, onClick) {
        ActionText(stringResource(R.string.try_again), onRetry)
    }
}

@Composable
fun FailedToDeliverSessionThreadMessage(
    message: MessageUiState,
    isStub: Boolean,
    mainColor: Color,
    userLabel: String?,
    onRetryClicked: () -> Unit,
    onDismissClicked: () -> Unit
) {
    FailedSessionMessage(message, isStub, mainColor, userLabel, {}) {
        ActionText(stringResource(R.string.try_again), onRetryClicked)
        ActionText(stringResource(R.string.dismiss), onDismissClicked)
    }
}

@Composable
private fun FailedSessionMessage(
    message: MessageUiState,
    isFirst: Boolean,
    mainColor: Color,
    userLabel: String?,
    onClick: () -> Unit,
    actions: @Composable () -> Unit
) {
    Column(modifier = Modifier.padding(horizontal = mainPadding)) {
        Column(modifier = Modifier.padding(vertical = 16.dp)) {
            AttendeeChatView(
                message.name, message.photoUrl, message.titleAndCompany, false, true, mainColor, userLabel, onClick
            )
            SessionThreadMessageText(message.messageText, failureMode = true)
            Row(modifier = Modifier.padding(top = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                FailedLabel()
                actions()
            }
        }
        if (!isFirst) Divider(color = questionDividerColor, thickness = 1.dp)
    }
}

@Composable
private fun FailedLabel() {
    Text(stringResource(R.string.failed_to_deliver), color = redUnreadMessage, style = MaterialTheme.typography.body2)
}

@Composable
private fun ActionText(text: String, onClick: () -> Unit) {
    Text(
        text = text,
        modifier = Modifier.padding(start = 12.dp).clickable(onClick = onClick),
        color = MaterialTheme.colors.primary,
        style = MaterialTheme.typography.subtitle2
    )
}
