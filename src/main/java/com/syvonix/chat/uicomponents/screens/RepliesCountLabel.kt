/*
 * Shows a single-line label with the thread's reply count, reading an observed State so the text
 * updates when the count changes.
 */
package com.syvonix.chat.uicomponents.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.syvonix.chat.R
import com.syvonix.chat.ui.theme.mainPadding

internal class RepliesCountLabel(
    private val repliesCount: State<Int>,
) {
    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope) {
        Text(
            text = when (repliesCount.value) {
                // Zero uses a dedicated string with no number.
                0 -> stringResource(id = R.string.no_replies)
                // Exactly one takes the singular string; every other value, e.g. 5, gives "5", a
                // space, then the plural string.
                1 -> repliesCount.value.toString() + " " + stringResource(id = R.string.reply)
                else -> repliesCount.value.toString() + " " + stringResource(id = R.string.replies)
            },
            modifier = Modifier.padding(start = mainPadding, top = 8.dp, bottom = 8.dp),
            color = MaterialTheme.colors.primary,
            maxLines = 1,
            style = MaterialTheme.typography.body1,
        )
    }
}
