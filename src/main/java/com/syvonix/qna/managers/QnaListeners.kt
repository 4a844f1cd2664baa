/*
 * Callback interfaces that the Q&A manager reports through: session details, posted questions,
 * latest questions, votes, dialog closing and question submission. Failed detail loads and votes
 * carry the matching use-case Error state, while a failed submission carries nothing.
 */
package com.syvonix.qna.managers

import com.syvonix.qna.models.uimodels.QnaSessionDetailsUiModel
import com.syvonix.qna.usecases.QnaSessionDetailsUiState
import com.syvonix.qna.usecases.QuestionsUiState
import com.syvonix.qna.usecases.VoteQuestionUiState

interface QnaSessionDetailsListener {
    fun onSuccess(qnaSessionDetailsUiModel: QnaSessionDetailsUiModel)
    fun onFailure(error: QnaSessionDetailsUiState.Error)
}

interface QnaPostedQuestionsListener {
    fun onPostedQuestion()
}

interface QnaLastQuestionsListener {
    fun onLastQuestions(questionsUiState: QuestionsUiState)
}

interface QnaVoteQuestionListener {
    fun onSuccess()
    fun onError(error: VoteQuestionUiState.Error)
}

interface QnaDialogListener {
    fun onDialogClosed()
}

interface QnaSubmitQuestionListener {
    fun onSuccess()
    fun onFail()
}
