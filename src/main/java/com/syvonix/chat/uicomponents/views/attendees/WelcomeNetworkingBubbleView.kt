/*
 * Draws a networking welcome card: a rounded surface box holding a centered title that greets the
 * given name, a subtitle, and a pill-shaped confirm button. The caller supplies the button color
 * and the click callback, so what happens after the button is tapped is decided outside this
 * composable. A preview renders the card with a sample name.
 */
package com.syvonix.chat.uicomponents.views.attendees

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.syvonix.chat.R
import com.syvonix.chat.ui.theme.ChannelsTheme
import com.syvonix.chat.ui.theme.mainPadding

@Composable
fun WelcomeNetworkingBubbleView(
    mainColor: Color,
    name: String,
    onOkClicked: () -> Unit
) {
    // Clip comes before background so the surface fill follows the rounded corners.
    // RoundedCornerShape(7) is a percent of the box's smaller side, so when that side is 200 dp
    // the corners are 14 dp.
    Box(
        modifier = Modifier
            .padding(horizontal = mainPadding)
            .clip(RoundedCornerShape(7))
            .background(MaterialTheme.colors.surface),
        contentAlignment = Alignment.Center
    ) {
       Column(
           modifier = Modifier
               .padding(horizontal = 29.dp, vertical = 24.dp),
           horizontalAlignment = Alignment.CenterHorizontally,
           verticalArrangement = Arrangement.Top
       ) {
           // The name is passed as a format argument to the title string resource.
           Text(
               modifier = Modifier
                   .padding(bottom = 16.dp),
               text = stringResource(R.string.welcome_networking_title, name),
               color = MaterialTheme.colors.error,
               style = MaterialTheme.typography.h4,
               textAlign = TextAlign.Center
           )

           Text(
               modifier = Modifier
                   .padding(bottom = 16.dp),
               text = stringResource(R.string.welcome_networking_subtitle),
               color = MaterialTheme.colors.onError,
               style = MaterialTheme.typography.body2,
               textAlign = TextAlign.Center
           )

           // RoundedCornerShape(50) rounds each corner by half the smaller side, which gives a
           // pill shape. The 10 dp vertical padding makes the button 20 dp taller than its label.
           Box(
               modifier = Modifier
                   .clip(RoundedCornerShape(50))
                   .background(mainColor)
                   .padding(horizontal = 16.dp, vertical = 10.dp)
                   .clickable(onClick = onOkClicked),
               contentAlignment = Alignment.TopStart
           ) {
               Text(
               text = stringResource(R.string.got_it_button_text),
               color = MaterialTheme.colors.onPrimary,
               style = MaterialTheme.typography.h5,
               textAlign = TextAlign.Center
           )
           }
       }
    }
}

@ChatPreviews
@Composable
fun WelcomeNetworkingBubbleViewPreview() {
    ChannelsTheme {
        // Takes mainColor from ChannelsTheme and passes a no-op callback, so tapping the button in
        // the preview does nothing.
        WelcomeNetworkingBubbleView(
            mainColor = ChannelsTheme.colors.mainColor,
            name = "Avery",
            onOkClicked = {}
        )
    }
}
