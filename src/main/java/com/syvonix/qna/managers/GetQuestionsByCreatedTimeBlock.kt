/*
 * Searches the current session's questions by creation time, passing searchQuestionNumber to the
 * use case, and hands the result to the listener.
 */
package com.syvonix.qna.managers

import kotlinx.coroutines.CoroutineScope

internal class GetQuestionsByCreatedTimeBlock(
    private val manager: SyvonixQnaReactNativeManager,
    private val searchQuestionNumber: Int,
    private val qnaLastQuestionsListener: QnaLastQuestionsListener
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        manager.searchQuestionsUseCase.searchQuestionsByCreatedTime(
            manager.qnaSessionDetails.eventId.toString(),
            manager.qnaSessionDetails.id,
            searchQuestionNumber
        ).let {
            // No state is inspected here, so Loading, Error and Success results all reach the
            // listener unchanged.
            qnaLastQuestionsListener.onLastQuestions(it)
        }
    }
}
