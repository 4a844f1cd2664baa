/*
 * Finishes a question search for the view model once its deferred result arrives. A failed result
 * marks the asked list as failed and cancels polling, but only when no list had been loaded
 * before. A successful result runs HighlightedQuestionBlock and SearchQuestionsByUserBlock in the
 * given scope and passes both results, with the search result, to MergeAskedQuestionsBlock.
 */
package com.syvonix.qna.viewmodels

import com.syvonix.qna.usecases.QuestionsUiState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

internal class UpdateSearchQuestionStateBlock(
    private val deferredSearchQuestionsUiStateResponse: Deferred<QuestionsUiState>,
    private val viewModel: QnaViewModel
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val questionResponse = deferredSearchQuestionsUiStateResponse.await()
        if (questionResponse !is QuestionsUiState.Success) {
            // Like the answered tab: an error replaces only a list that was never loaded
            if (viewModel._askedQuestionsState.value !is QuestionsUiState.Success) {
                viewModel._askedQuestionsState.value = QuestionsUiState.Error()
                viewModel.pollingStrategy.cancelJob()
            }
            return
        }
        // Both async blocks start before either await, so the two run side by side instead of one
        // after the other.
        val highlightedQuestionResponse = scope.async(
            block = HighlightedQuestionBlock(viewModel)
        )
        val questionsByUserResponse = scope.async(
            block = SearchQuestionsByUserBlock(viewModel)
        )
        MergeAskedQuestionsBlock(
            highlightedQuestionResponse.await(),
            questionsByUserResponse.await(),
            viewModel,
            questionResponse
        ).invoke(scope)
    }
}
