/*
 * Converts session details into their UI model, replacing each missing field with a default so no
 * null is passed on.
 */
package com.syvonix.qna.mappers

import com.syvonix.qna.QnaApp
import com.syvonix.qna.R
import com.syvonix.qna.models.QnaSessionDetails
import com.syvonix.qna.models.uimodels.QnaSessionDetailsUiModel
import javax.inject.Inject

class QnaBySessionUiModelMapper @Inject constructor() {
    /**
     * Missing ids become "" or 0, and missing flags become false, which turns voting, submission
     * and anonymous questions off. A missing moderator name falls back to a string resource read
     * through the app-wide context.
     */
    fun mapQnaSessionDetailsToQnaSessionDetailsUiModel(qnaSessionDetails : QnaSessionDetails): QnaSessionDetailsUiModel= with(qnaSessionDetails) {
        QnaSessionDetailsUiModel(
                id = id ?: "",
                accountId = accountId ?: 0L,
                eventId = eventId ?: 0L,
                sessionId = sessionId ?: 0L,
                enableVote = enableVote?: false,
                moderatorName = moderatorName ?: QnaApp.appContext.getString(R.string.admin_question_name),
                enableQuestionSubmission = enableQuestionSubmission?: false,
                enableAnonymousQuestions = enableAnonymousQuestions?: false
        )
    }

}
