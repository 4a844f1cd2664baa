/*
 * Draws a full-width row holding a right-aligned chat bubble for a blocked message, with text
 * above a time label. The bubble's outer padding and four corner radii come from the message's
 * optional private-chat settings. One modifier chain applies, in order, the caller's modifier,
 * outer padding, rounded clipping, background fill and inner padding. That chain goes on the
 * column inside the row. A preview renders the bubble with mock message state inside the app
 * theme.
 */
package com.syvonix.chat.uicomponents.views.chat.messages.blocked

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.syvonix.chat.model.ui.MessageType
import com.syvonix.chat.model.ui.MessageUiState
import com.syvonix.chat.model.ui.PrivateMessageUiComponents
import com.syvonix.chat.ui.theme.ChatTheme
import com.syvonix.chat.ui.theme.mainPadding
import com.syvonix.chat.util.LinkifyText
import com.syvonix.common_resources.colors.linkColor
import java.util.Date

@Composable
fun BlockedMessageChatBubble(modifier: Modifier = Modifier, message: MessageUiState) {
    // The inner padding added after background sits inside the filled shape, giving the text
    // mainPadding on the sides and 8dp above and below.
    val bubbleModifier = modifier
        .let { modifier ->
            val privateChatUiComponents = message.privateChatUiComponents ?: PrivateMessageUiComponents(
                0.dp,0.dp,0.dp,0.dp,0.dp,0.dp,0.dp,0.dp
            )
            // Padding comes before clip so the spacing stays outside the rounded shape. Clip comes
            // before background so the fill is cut to the corners; swapping them would paint
            // square edges.
            modifier
                .padding(
                    start = privateChatUiComponents.paddingStart,
                    top = privateChatUiComponents.paddingTop,
                    end = privateChatUiComponents.paddingEnd,
                    bottom = privateChatUiComponents.paddingBottom
                )
                .clip(
                    RoundedCornerShape(
                        topStart = privateChatUiComponents.topStartBubbleCorner,
                        topEnd = privateChatUiComponents.topEndBubbleCorner,
                        bottomStart = privateChatUiComponents.bottomStartBubbleCorner,
                        bottomEnd = privateChatUiComponents.bottomEndBubbleCorner
                            )
                )
        }
        .background(MaterialTheme.colors.onBackground)
        .padding(
            start = mainPadding,
            end = mainPadding,
            top = 8.dp,
            bottom = 8.dp
        )
    // The outer Box ignores the caller's modifier and always fills the width. CenterEnd pushes the
    // bubble, which is only as wide as its content, to the trailing edge.
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterEnd) {
        Column(
            modifier = bubbleModifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The message text uses secondaryVariant and linkColor passed as mask colours, a
            // larger h6 style and a 4dp gap above the time.
            LinkifyText(
                text = message.messageText,
                modifier = Modifier.padding(bottom = 4.dp),
                style = MaterialTheme.typography.h6,
                maskTextColor = MaterialTheme.colors.secondaryVariant,
                maskLinkColor = linkColor
            )
            Text(
                text = message.timeText,
                color = MaterialTheme.colors.secondaryVariant,
                style = MaterialTheme.typography.body2
            )
        }
    }

}

@Preview(showSystemUi = true)
@Composable
fun BlockedMessageChatBubblePreview() {
    ChatTheme {
        // The background modifier becomes the start of the bubble chain, so it also fills the
        // outer padding area behind the rounded bubble.
        BlockedMessageChatBubble(
            modifier = Modifier.background(MaterialTheme.colors.background),
            message = getMockSelfMessageUiState()
        )
    }
}

/**
 * Most arguments are positional; createdAt is the current time, while the displayed time text is a
 * fixed string.
 */
private fun getMockSelfMessageUiState() = MessageUiState("channelId",
    "cid",
    "messageId","Alex Sample",
    "https://thumbs.dreamstime.com/b/happy-person-portrait-smiling-woman-tanned-skin-curly-hair-happy-person-portrait-smiling-young-friendly-woman-197501184.jpg",
    "providerId",
    "Message was blocked by moderation policies",
    "VP Specialist @ Example Corp",
    createdAt = Date(),
    "12:05",
    false,
    MessageType.Regular,
    0,
    emptyList(),
    PrivateMessageUiComponents(
        16.dp,0.dp,16.dp,16.dp,64.dp,16.dp,16.dp,16.dp))
