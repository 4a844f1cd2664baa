/*
 * Down-votes one question in the manager's current session through the vote use case, then reports
 * either the error state or a bare success to the listener.
 */
package com.syvonix.qna.managers

import com.syvonix.qna.usecases.VoteQuestionUiState
import kotlinx.coroutines.CoroutineScope

internal class DownVoteQuestionBlock(
    private val manager: SyvonixQnaReactNativeManager,
    private val questionId: String,
    private val listener: QnaVoteQuestionListener
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The event and session ids are read from the manager when the block is invoked, not when
        // it is built.
        val voteQuestionState = manager.voteQuestionsUseCase.downVoteQuestion(
            manager.qnaSessionDetails.eventId.toString(), manager.qnaSessionDetails.id,
            questionId
        )

        when (voteQuestionState) {
            is VoteQuestionUiState.Error -> listener.onError(voteQuestionState)
            is VoteQuestionUiState.Success -> listener.onSuccess()
        }
    }
}
