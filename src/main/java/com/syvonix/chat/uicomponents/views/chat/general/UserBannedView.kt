/*
 * Shows a centred notice that the user is banned, with the contact address inserted into the text.
 * Tapping anywhere on the notice tries to open a mail app addressed to that contact with a mailto
 * send intent.
 */
package com.syvonix.chat.uicomponents.views.chat.general

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.syvonix.chat.R
import com.syvonix.chat.ui.theme.mainPadding

@Composable
fun UserBannedView(activity: Activity?, contactEmail: String) {
    Text(
        text = stringResource(R.string.user_banned_message, contactEmail),
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                try {
                    activity?.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$contactEmail")))
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }
            }
            .padding(mainPadding),
        color = MaterialTheme.colors.secondary,
        style = MaterialTheme.typography.body2,
        textAlign = TextAlign.Center
    )
}
