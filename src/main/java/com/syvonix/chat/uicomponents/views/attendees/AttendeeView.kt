/*
 * Renders one attendee as a tappable list row with an avatar, a name, an optional
 * title-and-company line and a divider along the bottom. AttendeeView owns the press state and
 * click handling, then passes the text fields to AttendeeDetails. AttendeeDetails must be called
 * inside a Row because it aligns itself through RowScope. Two mock attendees drive previews of
 * both layouts, one with title text and one without.
 */
package com.syvonix.chat.uicomponents.views.attendees

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.syvonix.chat.model.ui.AttendeeUiState
import com.syvonix.chat.ui.theme.ChannelsTheme
import com.syvonix.chat.ui.theme.MainPadding
import com.syvonix.chat.uicomponents.screens.UserCircleAvatar
import com.syvonix.common_resources.colors.grey300
import com.syvonix.common_resources.colors.questionDividerColor

@Composable
fun AttendeeView(attendee: AttendeeUiState, onAttendeeClicked: (AttendeeUiState) -> Unit) {
    // Remembered so the same source survives recomposition; clickable emits press events into it
    // and collectIsPressedAsState reads them back.
    val source = remember { MutableInteractionSource() }
    // True only while a press is in progress, turning false on release or cancel, and each change
    // recomposes the row with the matching background.
    val isPushed: Boolean by source.collectIsPressedAsState()

    // Highlight the row while it is pressed instead of showing a ripple
    val bgColor = if (isPushed) questionDividerColor else MaterialTheme.colors.background

    // Padding comes after background and clickable, so the highlight and tap area span the full
    // width while the avatar, text and divider are inset by MainPadding.
    Box(
        modifier = Modifier
            .background(bgColor)
            .clickable(
                indication = null,
                interactionSource = source
            ) {
                // Hands back the whole attendee state, so the caller chooses what a tap opens.
                onAttendeeClicked.invoke(attendee)
            }.padding(start = MainPadding, end = MainPadding)
    ) {

        Row(
            modifier = Modifier.padding(top = MainPadding, bottom = MainPadding),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {

            UserCircleAvatar(
                photo = attendee.photoUrl,
                size = 60.dp
            )
            AttendeeDetails(
                attendee.fullName,
                attendee.titleAndCompany
            )
        }
        // Aligned to the Box's bottom edge, so the divider overlaps the Row's bottom padding
        // instead of adding height.
        Divider(
            modifier = Modifier.align(Alignment.BottomCenter),
            color = grey300,
            thickness = 1.dp
        )
    }

}


@Composable
fun RowScope.AttendeeDetails(
    name: String,
    titleAndCompany: String
) {
    // align(CenterVertically) overrides the Row's Top alignment for this column only, centering
    // the text against the 60 dp avatar.
    Column(
        modifier = Modifier
            .padding(start = 12.dp)
            .align(Alignment.CenterVertically),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = name,
            color = MaterialTheme.colors.primary,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.body1
        )
        // An empty titleAndCompany drops the second line entirely, so the name alone sits centered
        // beside the avatar.
        if (titleAndCompany.isNotEmpty()) {
            Text(
                text = titleAndCompany,
                color = MaterialTheme.colors.secondary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.body2
            )
        }
    }
}

/**
 * Sample data with every field filled, used by the preview to show the two-line layout.
 */
internal fun getMockAttendee() = AttendeeUiState(
    chatId = 1L,
    id = 2L,
    attendeesId = 3L,
    photoUrl = "url",
    firstName = "Jane",
    lastName = "Cooper",
    company = "eBay",
    title = "Web designer",
    geography = "Canada",
    industry = "High-tech",
    isBlocked = false,
    titleAndCompany = "Web designer @ eBay",
    fullName = "Jane Cooper",
)

@Preview
@Composable
fun AttendeeViewPreview() {
    ChannelsTheme {
        // The click handler does nothing here, since a preview has nowhere to navigate.
        AttendeeView(getMockAttendee()) {}
    }
}


/**
 * Same sample but with empty title, company and titleAndCompany, to exercise the single-line
 * layout.
 */
internal fun getEmptyTitleMockAttendee() = AttendeeUiState(
    chatId = 1L,
    id = 2L,
    attendeesId = 3L,
    photoUrl = "url",
    firstName = "Jane",
    lastName = "Cooper",
    company = "",
    title = "",
    geography = "Canada",
    industry = "High-tech",
    isBlocked = false,
    titleAndCompany = "",
    fullName = "Jane Cooper",
)

@Preview
@Composable
fun AttendeeViewEmptyTitlePreview() {
    ChannelsTheme {
        AttendeeView(getEmptyTitleMockAttendee()) {}
    }
}
