/*
 * Draws a message as italic secondary text inside a full-width box with a rounded grey border. A
 * divider follows it unless isFirst is true.
 */
package com.syvonix.chat.uicomponents.views.chat.messages.deleted

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.unit.dp
import com.syvonix.chat.ui.theme.mainPadding
import com.syvonix.common_resources.colors.greyBorder
import com.syvonix.common_resources.colors.questionDividerColor

@Composable
fun BoundedSessionMessageView(text: String, isFirst: Boolean) {
    Column(modifier = Modifier.padding(horizontal = mainPadding)) {
        // The first padding is space outside the border. The 12 dp after the border is space
        // between the border and the text.
        Text(
            text = text,
            modifier = Modifier
                .padding(vertical = mainPadding)
                .fillMaxWidth()
                .border(1.dp, greyBorder, RoundedCornerShape(8.dp))
                .padding(12.dp),
            color = MaterialTheme.colors.secondaryVariant,
            fontStyle = FontStyle.Italic,
            style = MaterialTheme.typography.body2
        )
        if (!isFirst) Divider(color = questionDividerColor, thickness = 1.dp)
    }
}
