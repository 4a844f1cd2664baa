/*
 * Draws a chat header row for one attendee: a 40dp circular avatar, then a column with the name,
 * an optional coloured label badge and a second line with the title or a typing notice.
 * AttendeeChatView builds the clickable row and passes its display values to AttendeeChatDetails,
 * which calls LabelView. Both helpers are RowScope extensions, so they can only be called inside a
 * Row. failureMode dims the text colours and halves the badge opacity. Three previews show the
 * plain, typing and labelled states.
 */
package com.syvonix.chat.uicomponents.views.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.syvonix.chat.R
import com.syvonix.chat.ui.theme.ChatTheme
import com.syvonix.chat.uicomponents.screens.UserCircleAvatar

@Composable
fun AttendeeChatView(
    name: String, photo: String, title: String,
    isTyping: Boolean,
    failureMode: Boolean = false, mainColor: Color? = null, label: String? = null,
    onAttendeeDetailsClicked: () -> Unit
) {

    // The source is remembered so it lasts across recompositions; with indication = null, tapping
    // the row shows no ripple.
    val interactionSource = remember { MutableInteractionSource() }
    Row(
        Modifier
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = { onAttendeeDetailsClicked() }
            ),
        verticalAlignment = Alignment.Top
    ) {
        // failureMode goes to both the avatar and the details, so the whole row dims together.
        UserCircleAvatar(photo = photo, failureMode = failureMode, size = 40.dp)
        AttendeeChatDetails(name, title, isTyping, failureMode, mainColor, label)
    }
}


@Composable
fun RowScope.AttendeeChatDetails(name: String, title: String, isTyping: Boolean, failureMode: Boolean, mainColor: Color?, label: String?) {

    // align(CenterVertically) overrides the parent Row's Top alignment for this column only, so a
    // one-line or two-line column is centred against the 40dp avatar.
    Column(
        Modifier
            .padding(start = 8.dp)
            .align(Alignment.CenterVertically),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(verticalAlignment = Alignment.Top) {
            Text(
                name, color = if (failureMode) MaterialTheme.colors.secondaryVariant else MaterialTheme.colors.primary,
                style = MaterialTheme.typography.subtitle1, overflow = TextOverflow.Ellipsis,
                softWrap = false, maxLines = 1
            )
            // The badge sits on the same line as the name, after it.
            LabelView(mainColor, label, failureMode)
        }
        // The second line is left out when the title is empty and no one is typing. Typing wins
        // over the title: with isTyping true and title "CEO Example Corp", only the typing string
        // shows.
        if (title.isNotEmpty() || isTyping) {
            Text(
                text = if (isTyping) stringResource(R.string.typing) else title,
                modifier = Modifier.padding(top = 0.dp),
                color = if (failureMode) MaterialTheme.colors.secondaryVariant else MaterialTheme.colors.secondary,
                style = MaterialTheme.typography.body2, overflow = TextOverflow.Ellipsis,
                softWrap = false, maxLines = 1,
            )
        }
    }
}

@Composable
fun RowScope.LabelView(mainColor: Color?, label: String?, failureMode: Boolean) {
    // The badge needs both a colour and a label; if either is null, nothing is drawn.
    if (mainColor != null && label != null) {
        // Modifier order matters here. The 7dp padding comes before clip and background, so it
        // leaves a clear gap outside the pill. The later padding insets the text inside the
        // coloured fill.
        Box(
            Modifier
                .align(Alignment.Top)
                .offset(y = (-1).dp)
                .padding(start = 7.dp)
                .clip(RoundedCornerShape(29))
                .background(mainColor.copy(alpha = if (failureMode) 0.5f else 1f))
                .padding(start = 4.dp, end = 4.dp, bottom = 1.dp, top = 1.dp)
        ) {
            // The text uses the theme background colour so it stands out against the filled badge.
            Text(
                text = label, color = MaterialTheme.colors.background,
                style = MaterialTheme.typography.body2, overflow = TextOverflow.Ellipsis,
                softWrap = false, maxLines = 1
            )
        }
    }
}

@Preview(showBackground = true)
@Composable
fun AttendeeChatViewPreview() {
    ChatTheme {
        // The empty string is the photo argument, and the trailing lambda is the no-op click
        // handler.
        AttendeeChatView("Alex Sample", "", "CEO Example Corp", isTyping = false) {
        }
    }
}

@Preview(showBackground = true)
@Composable
fun AttendeeChatTypingViewPreview() {
    ChatTheme {
        AttendeeChatView("Alex Sample", "", "CEO Example Corp", isTyping = true) {

        }

    }
}

@Preview(showBackground = true)
@Composable
fun AttendeeChatWithLabelViewPreview() {
    ChatTheme {
        // Both label and mainColor are given, so LabelView draws the badge.
        AttendeeChatView("Alex Sample", "", "CEO Example Corp", isTyping = false, label = "Admin", mainColor = Color.Blue) {
        }
    }
}
