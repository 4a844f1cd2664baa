package com.syvonix.chat.uicomponents.views.attendees

import androidx.compose.runtime.Composer
import com.syvonix.common_resources.colors.greyBlack
import kotlin.Unit
import kotlin.jvm.internal.Lambda

internal object ComposableSingletonsWelcomeNetworkingBubbleViewKt1 : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, i: Int) {
        // Skip recomposition when the change flags report nothing changed
        if ((i and 11) != 2 || !composer.skipping) {
            WelcomeNetworkingBubbleView(greyBlack, "Sam", {}, composer, 48)
        } else {
            composer.skipToGroupEnd()
        }
    }
}
