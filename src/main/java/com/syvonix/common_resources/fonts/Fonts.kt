/*
 * Font family used by text styles; it resolves to the platform's default font family.
 */
package com.syvonix.common_resources.fonts

import androidx.compose.ui.text.font.FontFamily

val laNordFamily: FontFamily = FontFamily.Default
