/*
 * Compose themes for the chat screens. All three share chatTypography and chatColors.
 * ChannelsTheme also provides a ChannelsColors main color through a composition local, while
 * ChatTheme uses an off-white background and a different onBackground.
 */
package com.syvonix.chat.ui.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Typography
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.syvonix.common_resources.colors.enabledSendingButton
import com.syvonix.common_resources.colors.grey800
import com.syvonix.common_resources.colors.greyBlack
import com.syvonix.common_resources.fonts.laNordFamily

val mainPadding = 16.dp

class ChannelsColors(val mainColor: Color)

/**
 * This default applies when no ChannelsTheme is above the caller. Because the local is static, all
 * of its content recomposes when the value changes.
 */
private val LocalChannelsColors = staticCompositionLocalOf { ChannelsColors(enabledSendingButton) }

object ChannelsTheme {
    val colors: ChannelsColors
        @Composable get() = LocalChannelsColors.current
}

/**
 * A light palette in which only background and onBackground vary; onBackground defaults to
 * grey800.
 */
private fun chatColors(background: Color, onBackground: Color = grey800) = lightColors(
    primary = greyBlack,
    primaryVariant = Color(0xFF333333),
    secondary = Color(0xFF6B6B6B),
    secondaryVariant = Color(0xFF9E9E9E),
    background = background,
    surface = Color(0xFFF8F7F3),
    onPrimary = Color.White,
    onBackground = onBackground,
    onSurface = Color(0xFF6B6B6B),
    error = greyBlack,
    onError = Color(0xFF6B6B6B)
)

private val chatTypography = Typography(defaultFontFamily = laNordFamily)

@Composable
fun ChannelsTheme(mainColor: Color = enabledSendingButton, content: @Composable () -> Unit) {
    CompositionLocalProvider(LocalChannelsColors provides ChannelsColors(mainColor)) {
        MaterialTheme(colors = chatColors(Color.White), typography = chatTypography, content = content)
    }
}

@Composable
fun ChatTheme(content: @Composable () -> Unit) {
    MaterialTheme(colors = chatColors(Color(0xFFF8F7F3), Color(0xFFE3F4EE)), typography = chatTypography, content = content)
}

@Composable
fun SessionChatTheme(content: @Composable () -> Unit) {
    // Uses the same colors as ChannelsTheme but sets no ChannelsColors, so ChannelsTheme.colors
    // here gives the outer or default value.
    MaterialTheme(colors = chatColors(Color.White), typography = chatTypography, content = content)
}
