package com.syvonix.chat.uicomponents.views.attendees

import androidx.compose.runtime.Composer
import kotlin.Unit
import kotlin.jvm.internal.Lambda

internal object ComposableSingletonsAttendeeViewKt1 : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, i: Int) {
        // Skip recomposition when the change flags report nothing changed
        if ((i and 11) != 2 || !composer.skipping) {
            AttendeeView(mockAttendee, {}, composer, 8)
        } else {
            composer.skipToGroupEnd()
        }
    }
}
