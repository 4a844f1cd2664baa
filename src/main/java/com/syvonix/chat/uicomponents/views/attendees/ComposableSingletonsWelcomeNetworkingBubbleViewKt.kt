/*
 * Keeps one composable lambda, created once in a static field, that renders
 * WelcomeNetworkingBubbleView with the greyBlack color, the text "Sam" and an empty callback.
 */
package com.syvonix.chat.uicomponents.views.attendees

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import com.syvonix.common_resources.colors.greyBlack

/**
 * Silences the warning for the unchecked cast to Function2 below.
 */
@Suppress("UNCHECKED_CAST")
object ComposableSingletonsWelcomeNetworkingBubbleViewKt {
    @JvmField
    var lambda_1: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -985531791,
        false,
        @Composable { WelcomeNetworkingBubbleView(greyBlack, "Sam", {}) }
    ) as Function2<Composer, Int, Unit>
}
