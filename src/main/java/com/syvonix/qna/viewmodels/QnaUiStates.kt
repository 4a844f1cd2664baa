/*
 * Plain state values for the Q&A screens: the list's sort order, the selected tab, the snackbar
 * outcome after a question action, and the steps of submitting a question, from idle through
 * sending to error or success.
 */
package com.syvonix.qna.viewmodels

enum class QuestionFilters {
    RecentlyAsked,
    MostVoted
}

enum class TabSelected {
    Asked,
    Answered
}

sealed class SnackBarQuestionResultUiState {
    object QnaQuestionIdleState : SnackBarQuestionResultUiState()
    object QnaApprovedQuestionSuccessState : SnackBarQuestionResultUiState()
    object QnaSendQuestionErrorState : SnackBarQuestionResultUiState()
    object QnaSendQuestionSuccessState : SnackBarQuestionResultUiState()
}

sealed class SubmitQuestionState {
    object SubmitIdleState : SubmitQuestionState()
    object SubmittingState : SubmitQuestionState()
    object SubmitErrorState : SubmitQuestionState()
    object SubmitSuccessState : SubmitQuestionState()
}
