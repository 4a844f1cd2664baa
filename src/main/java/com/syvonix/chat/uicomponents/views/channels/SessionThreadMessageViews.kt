/*
 * Renders one message in a session thread as a card: a colored vertical bar beside the sender's
 * header, the message body and its time label, with an optional divider underneath.
 * SessionThreadMessageView builds the outer layout and passes its Box scope to
 * SessionThreadMessageContent. SessionThreadMessageContent stacks AttendeeChatView,
 * SessionThreadMessageText and SessionThreadMessageDetails in that order. A long press on the body
 * copies it to the clipboard and shows a toast. A preview composable wraps the card in the theme
 * with fixed sample data.
 */
package com.syvonix.chat.uicomponents.views.channels

import android.widget.Toast
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import com.syvonix.chat.ChatApp
import com.syvonix.chat.R
import com.syvonix.chat.model.ui.MessageType
import com.syvonix.chat.model.ui.MessageUiState
import com.syvonix.chat.ui.theme.SessionChatTheme
import com.syvonix.chat.ui.theme.mainPadding
import com.syvonix.chat.uicomponents.views.chat.AttendeeChatView
import com.syvonix.common_resources.colors.questionDividerColor
import java.util.Date

/**
 * isFirst suppresses the divider, and mainColor tints both the left accent bar and the attendee
 * header.
 */
@Composable
fun SessionThreadMessageView(
    sessionMessage: MessageUiState,
    isFirst: Boolean,
    mainColor: Color,
    userLabel: String? = null,
    onAttendeeDetailsClicked: () -> Unit
) {

    Column {

        Box(
            modifier = Modifier
                .background(MaterialTheme.colors.background)
                .height(IntrinsicSize.Max)
        ) {
            Column(
                Modifier
                    .padding(start = mainPadding, end = mainPadding)
            ) {
                Row {
                    // This is the 4 dp accent bar. Top and bottom padding inset it by mainPadding
                    // from the card edges, and end padding separates it from the content.
                    Spacer(
                        Modifier
                            .padding(
                                top = mainPadding,
                                end = mainPadding,
                                bottom = mainPadding
                            )
                            .width(4.dp)
                            .fillMaxHeight()
                            .background(mainColor)
                    )
                    // The explicit this@Box receiver is needed because SessionThreadMessageContent
                    // is a BoxScope extension, and inside Row the nearest receiver is RowScope. It
                    // lets the content call align within the Box.
                    this@Box.SessionThreadMessageContent(
                        sessionMessage,
                        mainColor,
                        userLabel,
                        onAttendeeDetailsClicked
                    )
                }
            }
        }

        // The divider is drawn below every message except the one flagged as first, inset by
        // mainPadding on both sides.
        if (!isFirst) {
            Divider(
                modifier = Modifier
                    .background(MaterialTheme.colors.background)
                    .align(Alignment.CenterHorizontally)
                    .padding(start = mainPadding, end = mainPadding),
                color = questionDividerColor,
                thickness = 1.dp,
                startIndent = 0.dp
            )
        }
    }
}

/**
 * Stacks the header, body and time label with 16 dp of vertical padding, aligned to the start edge
 * and vertical center of the enclosing Box.
 */
@Composable
fun BoxScope.SessionThreadMessageContent(
    sessionMessage: MessageUiState,
    mainColor: Color,
    userLabel: String? = null,
    onAttendeeDetailsClicked: () -> Unit
) {
    Column(
        modifier = Modifier
            .padding(top = 16.dp, bottom = 16.dp)
            .align(Alignment.CenterStart)
    ) {
        // mainColor and userLabel are passed through unchanged, so userLabel stays null when the
        // caller omits it. A tap on the header forwards to onAttendeeDetailsClicked.
        AttendeeChatView(
            sessionMessage.name,
            sessionMessage.photoUrl,
            sessionMessage.titleAndCompany,
            false,
            mainColor = mainColor,
            label = userLabel
        ) { onAttendeeDetailsClicked() }

        SessionThreadMessageText(sessionMessage.messageText)

        SessionThreadMessageDetails(sessionMessage.timeText)
    }

}

/**
 * The opt-in is required by combinedClickable. failureMode switches the text color from
 * primaryVariant to secondaryVariant.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun SessionThreadMessageText(message: String, failureMode: Boolean = false) {
    val clipboardManager = LocalClipboardManager.current
    Column(modifier = Modifier.padding(top = 8.dp)) {
        Text(
            text = message,
            modifier = Modifier.combinedClickable(
                onClick = {},
                // Long press copies the message text to the clipboard
                onLongClick = {
                    clipboardManager.setText(AnnotatedString(message))
                    Toast.makeText(
                        ChatApp.appContext,
                        R.string.copy_to_clipboard,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            ),
            color = if (failureMode) MaterialTheme.colors.secondaryVariant else MaterialTheme.colors.primaryVariant,
            style = MaterialTheme.typography.body1,
        )
    }

}

/**
 * Shows the caller's preformatted time string, such as "5 min ago", verbatim on a single line. No
 * date formatting happens here.
 */
@Composable
fun SessionThreadMessageDetails(messageDateString: String) {
    Row(
        modifier = Modifier
            .padding(top = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {


        Text(
            text = messageDateString,
            modifier = Modifier,
            color = MaterialTheme.colors.secondary,
            maxLines = 1,
            style = MaterialTheme.typography.body2,
        )

    }
}

/**
 * Uses isFirst = true, so no divider appears, together with a red accent bar and a no-op details
 * callback.
 */
@Composable
fun SessionThreadMessageViewPreview() {
    SessionChatTheme {
        SessionThreadMessageView(
            sessionMessage = getMockSessionMessageUiState(),
            isFirst = true,
            mainColor = Color.Red,
            onAttendeeDetailsClicked = {}
        )
    }
}

/**
 * Builds a fixed sample with createdAt set to the current time, zero replies and an empty
 * participant photo list. timeText is a literal and is not derived from createdAt.
 */
private fun getMockSessionMessageUiState(): MessageUiState {
    return MessageUiState(
        channelId = "channelId",
        cid = "cid",
        messageId = "messageId",
        name = "Alex Example",
        photoUrl = "https://thumbs.dreamstime.com/b/happy-person-portrait-smiling-woman-tanned-skin-curly-hair-happy-person-portrait-smiling-young-friendly-woman-197501184.jpg",
        memberProviderId = "providerId",
        messageText = "Which event management solutions are making  much easier to produce an online event and less technical?",
        titleAndCompany = "VP Specialist @ Gillette",
        createdAt = Date(),
        timeText = "5 min ago",
        isSelfMessage = false,
        type = MessageType.Regular,
        replyCount = 0,
        participantsPhotoUrls = mutableListOf()
    )
}
