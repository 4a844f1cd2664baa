/*
 * Renders one chat message in a session thread as an attendee header, the message body, and a
 * details row with the time and a reply link. SessionMessageView builds the outer Box with
 * horizontal padding and a pressed-state background, and draws a bottom divider.
 * SessionMessageContent is a Box-scoped column that stacks the three pieces. SessionMessageDetails
 * turns the reply count into a label and passes the message id to onReplyClicked when that label
 * is tapped. A preview renders the whole view from a mock MessageUiState.
 */
package com.syvonix.chat.uicomponents.views.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.syvonix.chat.R
import com.syvonix.chat.model.ui.MessageType
import com.syvonix.chat.model.ui.MessageUiState
import com.syvonix.chat.ui.theme.SessionChatTheme
import com.syvonix.chat.ui.theme.mainPadding
import com.syvonix.chat.uicomponents.views.channels.SessionThreadMessageText
import com.syvonix.common_resources.colors.questionDividerColor
import java.util.Date

@Composable
fun SessionMessageView(
    sessionMessage: MessageUiState,
    isFirst: Boolean,
    mainColor: Color,
    userLabel: String? = null,
    onAttendeeDetailsClicked: () -> Unit,
    onReplyClicked: (String) -> Unit
) {
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()

    val backgroundColor =
        if (isPressed)
            questionDividerColor
        else
            MaterialTheme.colors.background

    // Vertical padding is zero here because the inner column adds its own 16dp top and bottom, so
    // the divider below falls inside that bottom space.
    Box(
        modifier = Modifier
            .background(backgroundColor)
            .padding(
                start = mainPadding,
                end = mainPadding,
                top = 0.dp,
                bottom = 0.dp
            ),
        contentAlignment = Alignment.TopStart
    ) {
        SessionMessageContent(
            sessionMessage,
            mainColor,
            userLabel,
            onAttendeeDetailsClicked,
            onReplyClicked
        )
        // Every message except the first gets a 1dp divider along the bottom edge of the Box. It
        // is aligned BottomCenter, so it overlays the content's padding and adds no height.
        if (!isFirst) {
            Divider(
                color = questionDividerColor,
                thickness = 1.dp,
                startIndent = 0.dp,
                modifier = Modifier.align(Alignment.BottomCenter)
            )
        }
    }
}

/**
 * The BoxScope receiver gives this column access to align(), so it can only be called inside a
 * Box, as SessionMessageView does.
 */
@Composable
fun BoxScope.SessionMessageContent(
    sessionMessage: MessageUiState,
    mainColor: Color,
    userLabel: String? = null,
    onAttendeeDetailsClicked: () -> Unit,
    onReplyClicked: (String) -> Unit
) {
    Column(
        modifier = Modifier
            .align(Alignment.CenterStart)
            .padding(start = 0.dp, end = 0.dp, top = 16.dp, bottom = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The header gets the sender's name, photo URL and title-and-company, plus mainColor, the
        // optional userLabel and the attendee-details callback. Both boolean arguments are always
        // false from this caller.
        AttendeeChatView(
            sessionMessage.name,
            sessionMessage.photoUrl,
            sessionMessage.titleAndCompany,
            false,
            false,
            mainColor,
            userLabel,
            onAttendeeDetailsClicked
        )
        SessionThreadMessageText(
            sessionMessage.messageText
        )
        SessionMessageDetails(
            sessionMessage.timeText,
            sessionMessage.replyCount,
            sessionMessage.messageId,
            onReplyClicked
        )
    }
}

/**
 * The reply count decides the link text. The click sends messageId back, so the caller learns
 * which message's replies to open without keeping its own state.
 */
@Composable
fun SessionMessageDetails(
    messageDateString: String,
    replyCount: Int,
    messageId: String,
    onReplyClicked: (String) -> Unit
) {
    Row(
        modifier = Modifier.padding(0.dp, 8.dp, 0.dp, 0.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = messageDateString,
            color = MaterialTheme.colors.secondaryVariant,
            maxLines = 1,
            style = MaterialTheme.typography.body2
        )
        // The bullet separator is its own Text so it keeps the time's muted color, while the reply
        // label after it uses the primary color.
        Text(
            text = " • ",
            color = MaterialTheme.colors.secondaryVariant,
            maxLines = 1,
            style = MaterialTheme.typography.body2,
        )
        // A count of 0 shows only the reply string with no number. A count of 1 gives "1 " plus
        // the reply string, and 5 gives "5 " plus the replies string. Any other nonzero value,
        // negatives included, takes the plural branch.
        val replyCountString =
            if (replyCount != 0) {
                if (replyCount == 1)
                    "$replyCount ${stringResource(R.string.reply)}"
                else
                    "$replyCount ${stringResource(R.string.replies)}"
            } else {
                stringResource(R.string.reply)
            }
        // IntrinsicSize.Max makes this column only as wide as the label, so both the clickable
        // area and the underline below match the text width.
        Column(
            modifier = Modifier
                .width(IntrinsicSize.Max)
                .clickable(
                    onClick = { onReplyClicked.invoke(messageId) }
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = replyCountString,
                color = MaterialTheme.colors.primary,
                style = MaterialTheme.typography.subtitle2
            )
            // This thin divider acts as an underline. The 0.8dp height and the 2dp upward shift
            // pull it close to the text baseline, and it is painted with primaryVariant.
            Divider(
                modifier = Modifier
                    .height(0.8.dp)
                    .offset(0.dp, (-2).dp)
                    .background(MaterialTheme.colors.primaryVariant)
            )
        }
    }
}

@Composable
@Preview(showBackground = true)
fun SessionMessageViewPreview() {
    SessionChatTheme {
        // isFirst is false in the preview, so the bottom divider shows. userLabel keeps its null
        // default.
        SessionMessageView(
            getMockSessionMessageUiState(),
            false,
            MaterialTheme.colors.primary,
            onAttendeeDetailsClicked = {},
            onReplyClicked = {}
        )
    }
}

/**
 * Arguments are positional and must follow MessageUiState's constructor order. Date() stamps the
 * current time, but the shown time comes from the fixed relative-time string.
 */
private fun getMockSessionMessageUiState(): MessageUiState {
    return MessageUiState(
        "channelId",
        "cid",
        "messageId",
        "Jane Sample",
        "https://thumbs.dreamstime.com/b/happy-person-portrait-smiling-woman-tanned-skin-curly-hair-happy-person-portrait-smiling-young-friendly-woman-197501184.jpg",
        "providerId",
        "Which event management solutions are making  much easier to produce an online event " +
                "and less technical?",
        "VP Specialist @ Example Corp",
        Date(),
        "5 min ago",
        false,
        MessageType.Regular,
        0,
        listOf()
    )
}
