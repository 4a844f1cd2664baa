/*
 * Draws the flat top bar for channel screens: a back arrow that calls the activity's
 * onBackPressed, a centred one-line title, and, when showAction is true, a round action button
 * filled with mainColor. The title is padded 56 dp on each side so it stays clear of the buttons
 * at both ends.
 */
package com.syvonix.chat.uicomponents.views.channels

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

@Composable
fun ChannelsToolBar(
    activity: Activity,
    title: String,
    showAction: Boolean,
    mainColor: Color,
    onActionClicked: () -> Unit
) {
    TopAppBar(backgroundColor = MaterialTheme.colors.background, elevation = 0.dp) {
        Box(modifier = Modifier.fillMaxWidth()) {
            // The back arrow has no content description.
            IconButton(onClick = { activity.onBackPressed() }, modifier = Modifier.align(Alignment.CenterStart)) {
                Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null)
            }
            Text(
                text = title,
                modifier = Modifier.align(Alignment.Center).padding(horizontal = 56.dp),
                color = MaterialTheme.colors.primaryVariant,
                style = MaterialTheme.typography.subtitle1,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            // When showAction is false, nothing is drawn at the end, but the title padding stays
            // the same.
            if (showAction) {
                IconButton(onClick = onActionClicked, modifier = Modifier.align(Alignment.CenterEnd)) {
                    NewMessageView(mainColor)
                }
            }
        }
    }
}

@Composable
fun NewMessageView(mainColor: Color) {
    // A 32 dp circle filled with mainColor, with a plus icon in the theme's onPrimary color.
    Box(
        modifier = Modifier.size(32.dp).clip(CircleShape).background(mainColor),
        contentAlignment = Alignment.Center
    ) {
        Icon(imageVector = Icons.Filled.Add, contentDescription = null, tint = MaterialTheme.colors.onPrimary)
    }
}
