/*
 * Suspend function object that runs the use case's by-user search for the view model's current
 * session, passing the event id as a string and the session id.
 */
package com.syvonix.qna.viewmodels

import com.syvonix.qna.usecases.QuestionsUiState
import kotlinx.coroutines.CoroutineScope

internal class SearchQuestionsByUserBlock(
    private val viewModel: QnaViewModel
) : suspend (CoroutineScope) -> QuestionsUiState {

    override suspend fun invoke(scope: CoroutineScope): QuestionsUiState {
        return viewModel.searchQuestionsUseCase.searchQuestionsByUser(
            viewModel.qnaSessionDetails.eventId.toString(),
            viewModel.qnaSessionDetails.id,
        )
    }
}
