/*
 * Loads the highlighted question of a Q&A and turns the outcome into a UI state. safeApiCall runs
 * the request on the injected dispatcher, a success is mapped with the Highlight question type,
 * and network and generic errors both become Error carrying the cause's message, which may be
 * null.
 */
package com.syvonix.qna.usecases

import com.syvonix.qna.mappers.QuestionUiModelMapper
import com.syvonix.qna.models.uimodels.QuestionUiModel
import com.syvonix.qna.rest.QnaApi
import com.syvonix.restmanager.restapi.ResultApi
import com.syvonix.restmanager.restapi.safeApiCall
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher

sealed class HighlightedQuestionUiState {
    data class Success(val questionUiModel: QuestionUiModel) : HighlightedQuestionUiState()
    /**
     * Error is not a data class, so two errors never compare equal by content.
     */
    class Error(val message: String?) : HighlightedQuestionUiState()
}

class HighlightedQuestionUseCase @Inject constructor(
    private val qnaApi: QnaApi,
    private val ioDispatcher: CoroutineDispatcher,
    private val questionUiModelMapper: QuestionUiModelMapper
) {
    suspend fun getHighlightedQuestion(eventId: String, qnaId: String): HighlightedQuestionUiState =
        when (val result = safeApiCall(ioDispatcher) { qnaApi.getHighlightedQuestion(eventId, qnaId) }) {
            is ResultApi.Success -> HighlightedQuestionUiState.Success(
                questionUiModelMapper.mapQuestionToQuestionUiModel(result.value, QuestionType.Highlight)
            )
            is ResultApi.NetworkError -> HighlightedQuestionUiState.Error(result.error?.message)
            is ResultApi.GenericError -> HighlightedQuestionUiState.Error(result.error?.message)
        }
}
