/*
 * Compose color constants shared across modules. Each one is built by passing a packed ARGB value
 * to Color.
 */
package com.syvonix.common_resources.colors

import androidx.compose.ui.graphics.Color

val brushColor = Color(0xFF1A1A1A)
val enabledSendingButton = Color(0xFF70C8B0)
val grey300 = Color(0xFFE0E0E0)
val grey800 = Color(0xFF424242)
val greyBlack = Color(0xFF1A1A1A)
val greyBorder = Color(0xFFDADADA)
val linkColor = Color(0xFF1A73E8)
val questionDividerColor = Color(0xFFEDEBE6)
val redUnreadMessage = Color(0xFFE53935)
