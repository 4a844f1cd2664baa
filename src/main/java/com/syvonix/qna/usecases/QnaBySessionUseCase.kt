/*
 * Loads a session's Q&A settings and wraps the outcome in a UI state. safeApiCall runs the request
 * on the injected dispatcher, a success passes the response through the mapper into the non-null
 * UI model, and network and generic errors both become Error with the cause's message, which may
 * be null.
 */
package com.syvonix.qna.usecases

import com.syvonix.qna.mappers.QnaBySessionUiModelMapper
import com.syvonix.qna.models.uimodels.QnaSessionDetailsUiModel
import com.syvonix.qna.rest.QnaApi
import com.syvonix.restmanager.restapi.ResultApi
import com.syvonix.restmanager.restapi.safeApiCall
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher

sealed class QnaSessionDetailsUiState {
    data class Success(val qnaSessionDetailsUiModel: QnaSessionDetailsUiModel) : QnaSessionDetailsUiState()
    class Error(val message: String?) : QnaSessionDetailsUiState()
}

class QnaBySessionUseCase @Inject constructor(
    private val qnaApi: QnaApi,
    private val ioDispatcher: CoroutineDispatcher,
    private val mapper: QnaBySessionUiModelMapper
) {
    /**
     * The when covers each ResultApi case, so callers only need to handle Success and Error.
     */
    suspend fun getQnaBySessionId(eventId: String, qnaSessionId: String): QnaSessionDetailsUiState =
        when (val result = safeApiCall(ioDispatcher) { qnaApi.getQnaBySessionId(eventId, qnaSessionId) }) {
            is ResultApi.Success -> QnaSessionDetailsUiState.Success(
                mapper.mapQnaSessionDetailsToQnaSessionDetailsUiModel(result.value)
            )
            is ResultApi.NetworkError -> QnaSessionDetailsUiState.Error(result.error?.message)
            is ResultApi.GenericError -> QnaSessionDetailsUiState.Error(result.error?.message)
        }
}
