/*
 * Keeps one composable lambda that renders the Q&A title string resource as Text in the theme's h5
 * style.
 */
package com.syvonix.qna.ui

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.syvonix.qna.R

internal object ComposableSingletons {
    // Title shown at the top of the Q&A screen
    internal var lambda_1: @Composable () -> Unit = {
        val title = stringResource(R.string.qna_screen_title)
        Text(
            text = title,
            style = MaterialTheme.typography.h5
        )
    }
}
