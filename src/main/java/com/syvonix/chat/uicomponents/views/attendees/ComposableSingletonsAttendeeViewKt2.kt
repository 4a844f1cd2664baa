package com.syvonix.chat.uicomponents.views.attendees

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import kotlin.Unit
import kotlin.jvm.internal.Lambda

internal object ComposableSingletonsAttendeeViewKt2 {
    @Composable
    operator fun invoke() {
        AttendeeView(emptyTitleMockAttendee, {})
    }
}
