/*
 * Draws rows for session chat threads. A full channel row shows its name, the last poster, the
 * last message, then a line with the time, the reply count and a reply link. An empty channel
 * shows only its name and a link, and a parent-message view heads a thread. Tapping the poster or
 * the reply count calls onViewMessagesClick. The reply link calls onReplyClick with the channel.
 * Each view ends with a full-width divider.
 */
package com.syvonix.chat.uicomponents.views.channels

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.syvonix.chat.model.ui.ChannelUiState
import com.syvonix.chat.model.ui.MessageUiState
import com.syvonix.chat.ui.theme.mainPadding
import com.syvonix.chat.uicomponents.screens.RepliesCountLabel
import com.syvonix.chat.uicomponents.views.chat.AttendeeChatView
import com.syvonix.common_resources.colors.questionDividerColor

@Composable
fun LazyItemScope.SessionChannelView(
    channel: ChannelUiState,
    onViewMessagesClick: () -> Unit,
    mainColor: Color,
    userLabel: String,
    onReplyClick: (ChannelUiState) -> Unit
) {
    Column(modifier = Modifier.padding(mainPadding)) {
        ChannelTitle(channel.name)
        // The title slot is passed an empty string. An empty userLabel is passed as null.
        AttendeeChatView(
            channel.lastMemberName, channel.lastMemberPhotoUrl, "", false, false,
            mainColor, userLabel.ifEmpty { null }
        ) { onViewMessagesClick() }
        SessionThreadMessageText(channel.lastMessage)
        Row(modifier = Modifier.padding(top = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            // The time is followed by a bullet, so the reply count reads as part of the same line.
            Text(
                text = "${channel.lastMessageTime} • ",
                color = MaterialTheme.colors.secondaryVariant,
                style = MaterialTheme.typography.body2
            )
            Box(modifier = Modifier.clickable(onClick = onViewMessagesClick)) {
                // RepliesCountLabel is built from a State holding the reply count, then invoked
                // with this item scope. rememberUpdatedState keeps that State current across
                // recompositions.
                RepliesCountLabel(rememberUpdatedState(channel.lastMessageReplyCount))(this@SessionChannelView)
            }
            // The channel's title acts as the reply link. It gets mainPadding of space before it
            // and passes the whole channel to onReplyClick.
            Text(
                text = channel.title,
                modifier = Modifier.padding(start = mainPadding).clickable { onReplyClick(channel) },
                color = mainColor,
                style = MaterialTheme.typography.subtitle2
            )
        }
    }
    Divider(color = questionDividerColor, thickness = 1.dp)
}

/**
 * Needs a ColumnScope receiver so align(Alignment.Start) can place the block at the start of the
 * parent column. Tapping the title text passes the item to onClick.
 */
@Composable
fun ColumnScope.emptySessionChannelView(item: ChannelUiState, onClick: (ChannelUiState) -> Unit) {
    Column(modifier = Modifier.padding(mainPadding).align(Alignment.Start)) {
        ChannelTitle(item.name)
        Text(
            text = item.title,
            modifier = Modifier.clickable { onClick(item) },
            color = MaterialTheme.colors.primary,
            style = MaterialTheme.typography.subtitle2
        )
    }
    Divider(color = questionDividerColor, thickness = 1.dp)
}

@Composable
fun SessionThreadParentMessageView(
    message: MessageUiState,
    mainColor: Color,
    userLabel: String?,
    openChatAction: () -> Unit
) {
    // userLabel is passed through as is, so null is allowed here.
    Column(modifier = Modifier.padding(mainPadding)) {
        AttendeeChatView(
            message.name, message.photoUrl, message.titleAndCompany, false, false, mainColor, userLabel,
            openChatAction
        )
        SessionThreadMessageText(message.messageText)
        SessionThreadMessageDetails(message.timeText)
    }
    Divider(color = questionDividerColor, thickness = 1.dp)
}

/**
 * The channel name in h6 style, with 8 dp of space below it.
 */
@Composable
private fun ChannelTitle(name: String) {
    Text(
        text = name,
        modifier = Modifier.padding(bottom = 8.dp),
        color = MaterialTheme.colors.primaryVariant,
        style = MaterialTheme.typography.h6
    )
}
