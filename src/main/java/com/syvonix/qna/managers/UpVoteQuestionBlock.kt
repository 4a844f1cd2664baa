/*
 * Up-votes one question in the manager's current session and tells the listener whether the vote
 * failed, with its error state, or succeeded.
 */
package com.syvonix.qna.managers

import com.syvonix.qna.usecases.VoteQuestionUiState
import kotlinx.coroutines.CoroutineScope

internal class UpVoteQuestionBlock(
    private val manager: SyvonixQnaReactNativeManager,
    private val questionId: String,
    private val listener: QnaVoteQuestionListener
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The ids come from manager.qnaSessionDetails at invocation time; questionId is the only
        // per-vote input.
        val upVoteQuestionState = manager.voteQuestionsUseCase.upVoteQuestion(
            manager.qnaSessionDetails.eventId.toString(), manager.qnaSessionDetails.id,
            questionId
        )

        when (upVoteQuestionState) {
            is VoteQuestionUiState.Error -> listener.onError(upVoteQuestionState)
            is VoteQuestionUiState.Success -> listener.onSuccess()
        }
    }
}
