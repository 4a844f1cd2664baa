/*
 * Supplies the color that skeleton placeholders are filled with. The default is plain grey300.
 * Inside SkeletonColorAnimation, the color fades from grey300 to questionDividerColor and back
 * over 800 ms each way, forever. Because LocalSkeletonColor is created with compositionLocalOf,
 * each frame's new color recomposes only the code that reads it.
 */
package com.syvonix.chat.uicomponents.views.skeletons

import androidx.compose.animation.animateColor
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.Color
import com.syvonix.common_resources.colors.grey300
import com.syvonix.common_resources.colors.questionDividerColor

val LocalSkeletonColor = compositionLocalOf { grey300 }

@Composable
fun SkeletonColorAnimation(content: @Composable () -> Unit) {
    val color: Color by rememberInfiniteTransition(label = "skeleton").animateColor(
        initialValue = grey300,
        targetValue = questionDividerColor,
        animationSpec = infiniteRepeatable(tween(800), RepeatMode.Reverse),
        label = "skeletonColor"
    )
    // Every skeleton inside content reads the animated color. Skeletons outside it keep the static
    // default.
    CompositionLocalProvider(LocalSkeletonColor provides color, content = content)
}
