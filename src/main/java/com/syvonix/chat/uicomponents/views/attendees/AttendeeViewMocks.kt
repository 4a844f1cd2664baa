/*
 * Builds mock attendees once, when first used, and defines ChatPreviews, which shows an annotated
 * composable both at normal size and at 1.5 times font scale.
 */
package com.syvonix.chat.uicomponents.views.attendees

import androidx.compose.ui.tooling.preview.Preview

internal val mockAttendee = getMockAttendee()
internal val emptyTitleMockAttendee = getEmptyTitleMockAttendee()

@Preview(name = "Light")
@Preview(name = "Large font", fontScale = 1.5f)
annotation class ChatPreviews
