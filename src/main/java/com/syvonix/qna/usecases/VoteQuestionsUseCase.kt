/*
 * Up-votes and down-votes a question through the API. Both paths share one helper that runs the
 * call through safeApiCall on the injected dispatcher and maps the result to Success, or to Error
 * carrying the failure's message (null when there is no error object).
 */
package com.syvonix.qna.usecases

import com.syvonix.qna.rest.QnaApi
import com.syvonix.restmanager.restapi.ResultApi
import com.syvonix.restmanager.restapi.safeApiCall
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher

sealed class VoteQuestionUiState {
    object Success : VoteQuestionUiState()
    class Error(val message: String?) : VoteQuestionUiState()
}

class VoteQuestionsUseCase @Inject constructor(
    private val qnaApi: QnaApi,
    private val ioDispatcher: CoroutineDispatcher
) {
    suspend fun upVoteQuestion(eventId: String, qnaId: String, questionId: String) =
        vote { qnaApi.upVoteQuestion(eventId, qnaId, questionId) }

    suspend fun downVoteQuestion(eventId: String, qnaId: String, questionId: String) =
        vote { qnaApi.downVoteQuestion(eventId, qnaId, questionId) }

    /**
     * The when covers the three result kinds with no else branch, so a new ResultApi kind stops
     * this from compiling until it is mapped here.
     */
    private suspend fun vote(call: suspend () -> Unit): VoteQuestionUiState =
        when (val result = safeApiCall(ioDispatcher, call)) {
            is ResultApi.Success -> VoteQuestionUiState.Success
            is ResultApi.NetworkError -> VoteQuestionUiState.Error(result.error?.message)
            is ResultApi.GenericError -> VoteQuestionUiState.Error(result.error?.message)
        }
}
