/*
 * Theme colors kept as hex strings, and qnaColor, which converts them.
 */
package com.syvonix.qna.theme

import androidx.compose.ui.graphics.Color
import java.io.Serializable

data class QnaColors(
    val mainColor: String,
    val buttonTextColor: String,
    val mainColorLighten: String
) : Serializable

data class QnaColorsUiModel(
    val mainColor: String,
    val buttonTextColor: String,
    val mainColorLighten: String
)

fun qnaColor(hex: String): Color = try {
    Color(android.graphics.Color.parseColor(hex))
} catch (e: IllegalArgumentException) {
    Color.Gray
}
