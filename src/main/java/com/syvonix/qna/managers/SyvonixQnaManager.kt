/*
 * API the host app uses for Q&A. It covers setup with tokens, session details and a color palette;
 * fetching session details; polling for posted questions; reading the latest questions; voting;
 * and opening the Q&A sheet or the submit dialog. Every method returns Unit, so results come back
 * only through the listener interfaces passed in, and dialogs report their closing the same way.
 */
package com.syvonix.qna.managers

import androidx.appcompat.app.AppCompatActivity
import com.syvonix.qna.models.uimodels.QnaSessionDetailsUiModel

interface SyvonixQnaManager {
    fun initQnaManager(
        refreshToken: String,
        accessToken: String,
        qnaSessionDetails: QnaSessionDetailsUiModel,
        colorsPalette: Map<String, String>
    )

    fun getQnaSessionDetails(
        refreshToken: String,
        accessToken: String,
        eventId: String,
        qnaSessionId: String,
        listener: QnaSessionDetailsListener
    )

    fun startPollingPostedQuestions(qnaPostedQuestionsListener: QnaPostedQuestionsListener)

    fun getQuestionsByCreatedTime(searchQuestionNumber: Int, qnaLastQuestionsListener: QnaLastQuestionsListener)

    fun downVoteQuestion(questionId: String, listener: QnaVoteQuestionListener)

    fun upVoteQuestion(questionId: String, listener: QnaVoteQuestionListener)

    fun onStopPolling()

    fun startQnaBottomSheetDialogFragment(
        activity: AppCompatActivity,
        questionId: String,
        qnaDialogListener: QnaDialogListener
    )

    fun showSubmitQuestionDialogFragment(activity: AppCompatActivity, submitQuestionListener: QnaSubmitQuestionListener)
}
