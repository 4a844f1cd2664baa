/*
 * Turns a question search result into UI models tagged as answered, passing each entity to the
 * shared question mapper.
 */
package com.syvonix.qna.mappers

import com.syvonix.qna.models.QnaSearchQuestionsResult
import com.syvonix.qna.models.uimodels.QuestionUiModel
import com.syvonix.qna.usecases.QuestionType
import javax.inject.Inject

class AnsweredQuestionsUiModelMapper @Inject constructor(private val questionUiModelMapper: QuestionUiModelMapper) {

    /**
     * A null entity list yields an empty list rather than null.
     */
    fun mapSearchQuestionsToAnsweredSearchedQuestionsUiModel(result: QnaSearchQuestionsResult): List<QuestionUiModel> =
            result.entities?.map { question ->
                questionUiModelMapper.mapQuestionToQuestionUiModel(question, QuestionType.Answered)
            } ?: emptyList()
}
