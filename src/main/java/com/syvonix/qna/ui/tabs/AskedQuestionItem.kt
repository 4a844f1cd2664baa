/*
 * Renders one row of the asked-questions list by choosing a view from the item's question type.
 * User questions get OpenQuestionView. Highlight questions get PinnedQuestionView. Approved
 * questions get AnsweredQuestionView when answerText is non-empty, or QuestionView otherwise. Any
 * other type draws nothing. Every drawn branch except Highlight adds a QuestionDivider, and all
 * views share the same vote callback, enable flag and colors given at construction.
 */
package com.syvonix.qna.ui.tabs

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.syvonix.qna.models.uimodels.QuestionUiModel
import com.syvonix.qna.theme.QnaColorsUiModel
import com.syvonix.qna.ui.questions.AnsweredQuestionView
import com.syvonix.qna.ui.questions.OpenQuestionView
import com.syvonix.qna.ui.questions.PinnedQuestionView
import com.syvonix.qna.ui.questions.QuestionView
import com.syvonix.qna.ui.views.QuestionDivider
import com.syvonix.qna.usecases.QuestionType

class AskedQuestionItem(
    private val items: List<QuestionUiModel>,
    private val localLikes: Set<String>,
    private val localVotesCount: Map<String, String>,
    private val enableVote: Boolean,
    private val qnaColors: QnaColorsUiModel,
    private val onQuestionVote: (String) -> Unit,
    private val moderatorName: String,
    private val questions: List<QuestionUiModel>
) {
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
        index: Int,
    ) {
        run {
            // Indexing throws if index is outside items; the view and the divider in each branch
            // both use this one item.
            val item = items[index]
            when (item.questionType) {
                QuestionType.User -> {
                    // Open questions get no localLikes or localVotesCount, only the enable flag,
                    // colors and vote callback.
                    OpenQuestionView(
                        item = item,
                        enableVote = enableVote,
                        qnaColors = qnaColors,
                        onVoteClick = onQuestionVote,
                    )
                    // The divider flag is index == questions.size - 1, taken from questions rather
                    // than items: with 3 questions, only index 2 passes true.
                    QuestionDivider(index = index == questions.size - 1)
                }

                QuestionType.Highlight -> {
                    // Pinned questions are drawn without a divider after them, unlike the other
                    // branches.
                    PinnedQuestionView(
                        item = item,
                        localLikes = localLikes,
                        localVotesCount = localVotesCount,
                        enableVote = enableVote,
                        moderatorName = moderatorName,
                        qnaColors = qnaColors,
                        onVoteClick = onQuestionVote,
                    )
                }

                QuestionType.Approved -> {
                    // Approved questions that already have an answer are shown as answered
                    if (item.answerText.isNotEmpty()) {
                        // hasGap is true here, while the answered tab passes false to the same
                        // view.
                        AnsweredQuestionView(
                            item = item,
                            localLikes = localLikes,
                            localVotesCount = localVotesCount,
                            onVoteClick = onQuestionVote,
                            enableVote = enableVote,
                            hasGap = true,
                            moderatorName = moderatorName,
                            qnaColors = qnaColors,
                        )
                        QuestionDivider(index = index == questions.size - 1)
                    } else {
                        // Unanswered approved questions are shown read-only here: forMyQuestions
                        // and enableEdit are both false, while voting still follows enableVote.
                        QuestionView(
                            item = item,
                            localLikes = localLikes,
                            localVotesCount = localVotesCount,
                            forMyQuestions = false,
                            enableEdit = false,
                            enableVote = enableVote,
                            qnaColors = qnaColors,
                            onVoteClick = onQuestionVote,
                        )
                        QuestionDivider(index = index == questions.size - 1)
                    }
                }

                else -> {}
            }
        }
    }
}
