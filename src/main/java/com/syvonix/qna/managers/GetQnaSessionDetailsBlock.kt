/*
 * Fetches QnA session details for the given event and session ids, then forwards either the error
 * state or the success model to the listener.
 */
package com.syvonix.qna.managers

import com.syvonix.qna.usecases.QnaSessionDetailsUiState
import kotlinx.coroutines.CoroutineScope

internal class GetQnaSessionDetailsBlock(
    private val manager: SyvonixQnaReactNativeManager,
    private val eventId: String,
    private val qnaSessionId: String,
    private val listener: QnaSessionDetailsListener
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The ids come from the constructor rather than manager.qnaSessionDetails, so this block
        // does not need those details to be set already.
        when (val getQnaSessionDetailsState =
            manager.qnaBySessionUseCase.getQnaBySessionId(eventId, qnaSessionId)) {
            is QnaSessionDetailsUiState.Error -> {
                listener.onFailure(getQnaSessionDetailsState)
            }
            is QnaSessionDetailsUiState.Success -> {
                listener.onSuccess(getQnaSessionDetailsState.qnaSessionDetailsUiModel)
            }
        }
    }
}
