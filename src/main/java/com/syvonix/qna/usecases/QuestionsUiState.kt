/*
 * States for a question list, plus the question status values and the types that tag each
 * question.
 */
package com.syvonix.qna.usecases

import com.syvonix.qna.models.uimodels.QuestionUiModel

sealed class QuestionsUiState {
    /**
     * A single shared object, so it is matched by identity.
     */
    object Loading : QuestionsUiState()
    data class Success(val entities: List<QuestionUiModel>, val totalSize: Int, val offset: Int) : QuestionsUiState()
    class Error(val message: String? = null) : QuestionsUiState()
}

enum class QuestionStatus(val value: String) {
    Opened("Opened"),
    Approved("Approved")
}

enum class QuestionType {
    Answered,
    Approved,
    User,
    Highlight
}
