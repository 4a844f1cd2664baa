/*
 * Tab descriptor pairing a title with its composable content, plus QuestionsStateContent, which
 * renders a questions UI state as a spinner, an error with a retry button, an empty message or the
 * caller's content.
 */
package com.syvonix.qna.ui.tabs

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.syvonix.qna.R
import com.syvonix.qna.models.uimodels.QuestionUiModel
import com.syvonix.qna.usecases.QuestionsUiState

class TabItem(val title: String, val screen: @Composable () -> Unit)

@Composable
internal fun QuestionsStateContent(
    questionsState: QuestionsUiState,
    onRetry: () -> Unit,
    content: @Composable (List<QuestionUiModel>) -> Unit
) {
    when (questionsState) {
        is QuestionsUiState.Success -> if (questionsState.entities.isEmpty()) {
            Text(stringResource(R.string.qna_no_questions), Modifier.padding(16.dp))
        } else {
            content(questionsState.entities)
        }

        QuestionsUiState.Loading -> Box(Modifier.fillMaxSize(), Alignment.Center) { CircularProgressIndicator() }

        is QuestionsUiState.Error -> Column(Modifier.padding(16.dp)) {
            // The error's message is not shown; the user sees only a fixed text and a retry button
            // that calls onRetry.
            Text(stringResource(R.string.qna_questions_error))
            TextButton(onClick = onRetry) { Text(stringResource(R.string.qna_try_again)) }
        }
    }
}
