/*
 * Renders one row of the answered-questions list. An item whose question type is Answered is drawn
 * with AnsweredQuestionView, followed by a divider. Every other type draws nothing. Vote state,
 * colors, moderator name and the vote callback are fixed when the item is built and passed
 * straight through.
 */
package com.syvonix.qna.ui.tabs

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.syvonix.qna.models.uimodels.QuestionUiModel
import com.syvonix.qna.theme.QnaColorsUiModel
import com.syvonix.qna.ui.questions.AnsweredQuestionView
import com.syvonix.qna.ui.views.QuestionDivider
import com.syvonix.qna.usecases.QuestionType

class AnsweredQuestionItem(
    private val items: List<QuestionUiModel>,
    private val localLikes: Set<String>,
    private val localVotesCount: Map<String, String>,
    private val onQuestionVote: (questionId: String) -> Unit,
    private val enableVote: Boolean,
    private val moderatorName: String,
    private val qnaColors: QnaColorsUiModel,
    private val questions: List<QuestionUiModel>
) {
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
        index: Int,
    ) {
        run {
            // Reading items[index] throws if index is out of range, and the same index is read
            // again for the view below.
            when (items[index].questionType) {
                QuestionType.Answered -> {
                    // hasGap is false here, while approved questions with an answer in the asked
                    // list pass true.
                    AnsweredQuestionView(
                        item = items.get(index),
                        localLikes = localLikes,
                        localVotesCount = localVotesCount,
                        onVoteClick = onQuestionVote,
                        enableVote = enableVote,
                        hasGap = false,
                        moderatorName = moderatorName,
                        qnaColors = qnaColors,
                    )
                    // The flag is measured against questions, not items: with five questions, only
                    // index 4 passes true.
                    QuestionDivider(index = index == questions.size - 1)
                }

                else -> {}
            }
        }
    }
}
