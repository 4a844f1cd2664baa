/*
 * Answered-questions tab: QuestionsStateContent handles the loading, error and empty states, and
 * successful results are listed lazily with one row per question.
 */
package com.syvonix.qna.ui.tabs

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import com.syvonix.qna.theme.QnaColorsUiModel
import com.syvonix.qna.usecases.QuestionsUiState

@Composable
fun QuestionsAnsweredTab(
    questionsState: QuestionsUiState,
    localLikes: Set<String>,
    localVotesCount: Map<String, String>,
    enableVote: Boolean,
    moderatorName: String,
    qnaColors: QnaColorsUiModel,
    onQuestionVote: (String) -> Unit,
    onRetry: () -> Unit
) {
    QuestionsStateContent(questionsState, onRetry) { questions ->
        val question = AnsweredQuestionItem(
            questions, localLikes, localVotesCount, onQuestionVote, enableVote, moderatorName, qnaColors, questions
        )
        LazyColumn {
            // Rows are keyed by question id so they keep their state when the list changes;
            // Compose rejects two rows with the same key.
            itemsIndexed(questions, key = { _, item -> item.id }) { index, _ -> question(this, index) }
        }
    }
}
