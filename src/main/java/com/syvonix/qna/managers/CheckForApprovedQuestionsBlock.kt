/*
 * Fetches the current user's questions, with up to 500 requested, and stores them in the manager's
 * posted-questions state. When a question that was Opened in the previous state now comes back
 * Approved, it notifies the posted-question listener. The session ids come from
 * manager.qnaSessionDetails, so that must be set before the block runs.
 */
package com.syvonix.qna.managers

import com.syvonix.qna.usecases.QuestionStatus
import com.syvonix.qna.usecases.QuestionsUiState
import kotlinx.coroutines.CoroutineScope

internal class CheckForApprovedQuestionsBlock(
    private val manager: SyvonixQnaReactNativeManager
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val startQuestionState = manager.searchQuestionsUseCase.searchQuestionsByUser(
            manager.qnaSessionDetails.eventId.toString(), manager.qnaSessionDetails.id,
            500
        )

        val entryQuestionState = manager._postedQuestionsState.value
        // The first successful fetch replaces the Loading placeholder; an Error result leaves the
        // state untouched in both branches.
        if (entryQuestionState is QuestionsUiState.Loading && startQuestionState is QuestionsUiState.Success)
            manager._postedQuestionsState.value = startQuestionState

        if (entryQuestionState is QuestionsUiState.Success && startQuestionState is QuestionsUiState.Success) {
            // Matching is by id only: if the old list has question 7 Opened and the new one has 7
            // Approved, hasApproved is true.
            val openedUIDs =
                entryQuestionState.entities.filter { item -> item.status == QuestionStatus.Opened.value }
                    .map { item -> item.id }
            val latestApprovedUIDsInc =
                startQuestionState.entities.filter { item -> item.status == QuestionStatus.Approved.value }
                    .map { item -> item.id }
            // A question that was open before is now approved
            val hasApproved = latestApprovedUIDsInc.any {
                openedUIDs.contains(it)
            }
            // The state is replaced before notifying, so a listener reading the manager sees the
            // new list.
            manager._postedQuestionsState.value = startQuestionState
            if (hasApproved) {
                manager.qnaPostedQuestionsListener?.onPostedQuestion()
            }
        }
    }
}
