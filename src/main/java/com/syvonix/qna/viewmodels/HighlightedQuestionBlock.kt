/*
 * Suspend function object that fetches the highlighted question for the view model's current
 * session, passing the event id as a string and the session id.
 */
package com.syvonix.qna.viewmodels

import com.syvonix.qna.usecases.HighlightedQuestionUiState
import kotlinx.coroutines.CoroutineScope

internal class HighlightedQuestionBlock(
    private val viewModel: QnaViewModel
) : suspend (CoroutineScope) -> HighlightedQuestionUiState {

    override suspend fun invoke(scope: CoroutineScope): HighlightedQuestionUiState {
        return viewModel.highlightedQuestionUseCase.getHighlightedQuestion(
            viewModel.qnaSessionDetails.eventId.toString(),
            viewModel.qnaSessionDetails.id
        )
    }
}
