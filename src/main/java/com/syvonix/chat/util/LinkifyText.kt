/*
 * Shows message text with web addresses turned into clickable, underlined links.
 */
package com.syvonix.chat.util

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink

/**
 * A match runs up to the next whitespace, so trailing punctuation becomes part of the link.
 */
private val urlRegex = Regex("""(https?://|www\.)[^\s]+""")

@Composable
fun LinkifyText(
    text: String,
    modifier: Modifier = Modifier,
    style: TextStyle,
    maskTextColor: Color,
    maskLinkColor: Color
) {
    val annotated = buildAnnotatedString {
        var last = 0
        urlRegex.findAll(text).forEach { match ->
            append(text.substring(last, match.range.first))
            // Addresses written without a scheme get https so they can be opened.
            val url = if (match.value.startsWith("www.")) "https://${match.value}" else match.value
            withLink(
                LinkAnnotation.Url(
                    url,
                    TextLinkStyles(SpanStyle(color = maskLinkColor, textDecoration = TextDecoration.Underline))
                )
            ) { append(match.value) }
            // range.last is inclusive, so the next plain text starts one past it.
            last = match.range.last + 1
        }
        // Appends whatever follows the last link, or the whole text when nothing matched.
        append(text.substring(last))
    }
    Text(text = annotated, modifier = modifier, style = style, color = maskTextColor)
}
