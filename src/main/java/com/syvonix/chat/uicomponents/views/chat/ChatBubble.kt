/*
 * Draws one chat message as a rounded, coloured bubble that holds the message text and its time,
 * with the bubble set against the end edge for the user's own messages and the start edge for
 * others. ChatBubble reads every layout and colour choice from a MessageUiState. The two preview
 * functions wrap it in ChatTheme and feed it the two mock states below. The mock states differ
 * only in isSelfMessage, so the previews show the same text on each side.
 */
package com.syvonix.chat.uicomponents.views.chat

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

import kotlin.collections.emptyList

/**
 * The caller's modifier goes on the bubble Column, not on the outer Box. This means a size or
 * padding passed in shapes the bubble itself, while the surrounding row always spans the full
 * width.
 */
@Composable
fun ChatBubble(
    modifier: Modifier = Modifier,
    message: MessageUiState,
) {
    // Own messages are filled with the theme's onBackground colour, and others with onPrimary.
    val bubbleColor = if (message.isSelfMessage) MaterialTheme.colors.onBackground else MaterialTheme.colors.onPrimary
    // The alignment only takes effect because the Box below fills the width, which leaves room to
    // push the bubble to one side.
    val horizontalAlignment: Alignment = if (message.isSelfMessage) Alignment.CenterEnd else Alignment.CenterStart
    // When a message has no shape components, every padding and corner falls back to zero. The
    // bubble then has no outer margin and square corners.
    val bubbleShapeUiComponents = message.privateChatUiComponents
        ?: PrivateMessageUiComponents(
            0.dp,
            0.dp,
            0.dp,
            0.dp,
            0.dp,
            0.dp,
            0.dp,
            0.dp,
        )
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = horizontalAlignment
    ) {
        // Modifier order matters here. The first padding sits outside the clip and acts as a
        // margin around the bubble. Clipping before background makes the fill follow the rounded
        // corners. The last padding keeps the text away from the bubble's edge.
        Column(
            modifier = modifier
                .padding(
                    start = bubbleShapeUiComponents.paddingStart,
                    top = bubbleShapeUiComponents.paddingTop,
                    end = bubbleShapeUiComponents.paddingEnd,
                    bottom = bubbleShapeUiComponents.paddingBottom,
                )
                .clip(
                    RoundedCornerShape(
                        bubbleShapeUiComponents.topStartBubbleCorner,
                        bubbleShapeUiComponents.topEndBubbleCorner,
                        bubbleShapeUiComponents.bottomStartBubbleCorner,
                        bubbleShapeUiComponents.bottomEndBubbleCorner,
                    )
                )
                .background(bubbleColor)
                .padding(
                    start = mainPadding,
                    top = 8.dp,
                    end = mainPadding,
                    bottom = 8.dp,
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Text is passed through LinkifyText so links inside it can be drawn in linkColor,
            // apart from the rest of the text. The bottom padding separates it from the time line.
            LinkifyText(
                text = message.messageText,
                modifier = Modifier.padding(bottom = 4.dp),
                MaterialTheme.typography.h6,
                MaterialTheme.colors.primary,
                linkColor
            )
            // Shows the preformatted timeText as given. The createdAt Date is not read here.
            Text(
                text = message.timeText,
                color = MaterialTheme.colors.secondaryVariant,
                style = MaterialTheme.typography.body2
            )
        }
    }
}

/**
 * Previews the bubble for the user's own message, so it aligns to the end edge.
 */
@Preview
@Composable
fun ChatBubbleSelfPreview() {
    ChatTheme {
        ChatBubble(
            Modifier,
            getMockSelfMessageUiState()
        )
    }
}

/**
 * Previews the bubble for another member's message, which aligns to the start edge.
 */
@Preview
@Composable
fun ChatBubbleMemberPreview() {
    ChatTheme {
        ChatBubble(
            Modifier,
            getMockMemberMessageUiState()
        )
    }
}

/**
 * Builds sample data with isSelfMessage set to true and explicit shape components, so the bubble
 * has visible margins and corners. createdAt is the current time at each call.
 */
internal fun getMockSelfMessageUiState(): MessageUiState {
    return MessageUiState(
        channelId = "channelId",
        cid = "cid",
        messageId = "messageId",
        name = "Dana Rivers",
        photoUrl = "https://thumbs.dreamstime.com/b/happy-person-portrait-smiling-woman-tanned-skin-curly-hair-happy-person-portrait-smiling-young-friendly-woman-197501184.jpg",
        memberProviderId = "providerId",
        messageText = "Hi! I loved treasure hunting with you. It would be great to meet later and continue our chat.",
        titleAndCompany = "VP Specialist @ Gillette",
        createdAt = Date(),
        timeText = "12:05",
        isSelfMessage = true,
        MessageType.Regular,
        0,
        emptyList(),
        privateChatUiComponents = PrivateMessageUiComponents(
            16.dp,
            0.dp,
            16.dp,
            16.dp,
            64.dp,
            16.dp,
            16.dp,
            16.dp,
        ),
    )
}

/**
 * Same as the self mock, except that isSelfMessage is false, so only the side and fill colour
 * change.
 */
internal fun getMockMemberMessageUiState(): MessageUiState {
    return MessageUiState(
        channelId = "channelId",
        cid = "cid",
        messageId = "messageId",
        name = "Dana Rivers",
        photoUrl = "https://thumbs.dreamstime.com/b/happy-person-portrait-smiling-woman-tanned-skin-curly-hair-happy-person-portrait-smiling-young-friendly-woman-197501184.jpg",
        memberProviderId = "providerId",
        messageText = "Hi! I loved treasure hunting with you. It would be great to meet later and continue our chat.",
        titleAndCompany = "VP Specialist @ Gillette",
        createdAt = Date(),
        timeText = "12:05",
        isSelfMessage = false,
        MessageType.Regular,
        0,
        emptyList(),
        privateChatUiComponents = PrivateMessageUiComponents(
            16.dp,
            0.dp,
            16.dp,
            16.dp,
            64.dp,
            16.dp,
            16.dp,
            16.dp,
        ),
    )
}
