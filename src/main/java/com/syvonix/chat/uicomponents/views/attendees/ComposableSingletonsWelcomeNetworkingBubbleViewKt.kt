package com.syvonix.chat.uicomponents.views.attendees

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import kotlin.Unit

@Suppress("UNCHECKED_CAST")
object ComposableSingletonsWelcomeNetworkingBubbleViewKt {
    @JvmField
    var lambda_1: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -985531791,
        false,
        @Composable { ComposableSingletonsWelcomeNetworkingBubbleViewKt1() }
    ) as Function2<Composer, Int, Unit>
}
