/*
 * Holds two composable lambdas, each created once and kept in a static field, that render
 * AttendeeView with mock attendee data and an empty callback so callers reuse one instance.
 */
package com.syvonix.chat.uicomponents.views.attendees

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * The cast of each composableLambdaInstance result to Function2 is unchecked, which this
 * annotation silences.
 */
@Suppress("UNCHECKED_CAST")
object ComposableSingletonsAttendeeViewKt {
    @JvmField
    var lambda_1: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -985531747,
        false,
        @Composable { AttendeeView(mockAttendee, {}) }
    ) as Function2<Composer, Int, Unit>

    /**
     * Uses emptyTitleMockAttendee instead of mockAttendee and is otherwise the same as lambda_1.
     */
    @JvmField
    var lambda_2: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -985531090,
        false,
        @Composable { AttendeeView(emptyTitleMockAttendee, {}) }
    ) as Function2<Composer, Int, Unit>
}
