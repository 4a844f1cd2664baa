/*
 * Sends a new question for an event's Q&A through the API, using safeApiCall on the injected
 * dispatcher, and turns the outcome into a two-case UI state: Success, or Error carrying the
 * failure's message, which is null when the failure has no error object.
 */
package com.syvonix.qna.usecases

import com.syvonix.qna.models.SubmitQuestionRequest
import com.syvonix.qna.rest.QnaApi
import com.syvonix.restmanager.restapi.ResultApi
import com.syvonix.restmanager.restapi.safeApiCall
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher

sealed class SubmitQuestionUiState {
    object Success : SubmitQuestionUiState()
    class Error(val message: String?) : SubmitQuestionUiState()
}

class SubmitQuestionUseCase @Inject constructor(
    private val qnaApi: QnaApi,
    private val ioDispatcher: CoroutineDispatcher
) {
    suspend fun submitQuestion(
        eventId: String,
        qnaId: String,
        sessionId: String,
        text: String,
        isAnonymous: Boolean
    ): SubmitQuestionUiState = when (val result = safeApiCall(ioDispatcher) {
        // The session id, text and anonymous flag travel in the request body, while the event and
        // Q&A ids go as separate arguments of the API call.
        qnaApi.submitQuestion(eventId, qnaId, SubmitQuestionRequest(sessionId, text, isAnonymous))
    }) {
        is ResultApi.Success -> SubmitQuestionUiState.Success
        is ResultApi.NetworkError -> SubmitQuestionUiState.Error(result.error?.message)
        is ResultApi.GenericError -> SubmitQuestionUiState.Error(result.error?.message)
    }
}
