package com.syvonix.qna.mappers

import com.syvonix.qna.models.QnaSearchQuestionsResult
import com.syvonix.qna.models.uimodels.QuestionUiModel
import com.syvonix.qna.usecases.QuestionType
import javax.inject.Inject

class UserQuestionsUiModelMapper @Inject constructor(private val questionUiModelMapper: QuestionUiModelMapper) {

    /**
     * A null entity list maps to an empty list; every question is tagged QuestionType.User.
     */
    fun mapSearchQuestionsToUserSearchedQuestionsUiModel(result: QnaSearchQuestionsResult): List<QuestionUiModel> =
            result.entities?.map { question ->
                questionUiModelMapper.mapQuestionToQuestionUiModel(question, QuestionType.User)
            } ?: emptyList()
}
