/*
 * Small helpers for Stream channel ids and for parsing colour strings.
 */
package com.syvonix.chat.util

import androidx.compose.ui.graphics.Color

/** "messaging:abc" -> "abc" */
fun String.getIdFromCid(): String = substringAfter(':')

/**
 * An unparsable colour string gives the fallback instead of throwing.
 */
fun getColorFromString(color: String, default: Color): Color =
    try {
        Color(android.graphics.Color.parseColor(color))
    } catch (e: IllegalArgumentException) {
        default
    }
