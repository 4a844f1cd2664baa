/*
 * Clickable label in the main color naming the current sort of the asked questions; the click
 * callback takes no argument, so the caller decides the next filter.
 */
package com.syvonix.qna.ui.views

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.syvonix.qna.R
import com.syvonix.qna.theme.QnaColorsUiModel
import com.syvonix.qna.theme.qnaColor
import com.syvonix.qna.viewmodels.QuestionFilters

@Composable
fun Filter(selectedFilter: QuestionFilters, qnaColors: QnaColorsUiModel, onFilterClick: () -> Unit) {
    Text(
        text = stringResource(
            when (selectedFilter) {
                // Each QuestionFilters value maps to its own label, and a new value needs a branch
                // here for this when to compile.
                QuestionFilters.MostVoted -> R.string.qna_filter_most_voted
                QuestionFilters.RecentlyAsked -> R.string.qna_filter_recently_asked
            }
        ),
        color = qnaColor(qnaColors.mainColor),
        modifier = Modifier.clickable(onClick = onFilterClick).padding(16.dp)
    )
}
