package com.syvonix.chat.uicomponents.views.attendees

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import com.syvonix.common_resources.colors.greyBlack
import kotlin.Unit
import kotlin.jvm.internal.Lambda

internal object ComposableSingletonsWelcomeNetworkingBubbleViewKt1 {
    @Composable
    operator fun invoke() {
        WelcomeNetworkingBubbleView(greyBlack, "Sam", {})
    }
}
