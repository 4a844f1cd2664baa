package com.syvonix.qna.ui.tabs

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.sourceInformation

import com.syvonix.qna.models.uimodels.QuestionUiModel
import com.syvonix.qna.theme.QnaColorsUiModel
import com.syvonix.qna.ui.questions.AnsweredQuestionView
import com.syvonix.qna.ui.questions.OpenQuestionView
import com.syvonix.qna.ui.questions.PinnedQuestionView
import com.syvonix.qna.ui.questions.QuestionView
import com.syvonix.qna.ui.views.QuestionDivider
import com.syvonix.qna.usecases.QuestionType

import kotlin.jvm.functions.Function4

class QuestionsAskedTabAskedQuestionsLazyListInvokeInlinedItemsIndexedClosure3x2(
    private val items: List<QuestionUiModel>,
    private val localLikes: Set<String>,
    private val localVotesCount: Map<String, Int>,
    private val enableVote: Boolean,
    private val qnaColors: QnaColorsUiModel,
    private val onQuestionVote: (String) -> Unit,
    private val dirty: Int,
    private val moderatorName: String,
    private val questions: List<QuestionUiModel>
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    @Composable
    override fun invoke(
        itemScope: LazyItemScope,
        index: Int,
        chunkComposer: Composer,
        changed: Int
    ) {
        sourceInformation(chunkComposer, "C120@5624L26:LazyDsl.kt#428nma")
        var changedFlags = changed
        if (changed and 14 == 0) {
            val previousFlags = changedFlags
            val scopeFlag = if (chunkComposer.changed(itemScope)) 4 else 2
            changedFlags = previousFlags or scopeFlag
        }
        if (changed and 112 == 0) {
            changedFlags = changedFlags or if (chunkComposer.changed(index)) 32 else 16
        }
        // Recompose unless the inputs are unchanged and the composer allows skipping
        if (changedFlags and 731 xor 146 != 0 || !chunkComposer.skipping) {
            val item = items[index]
            when (item.type) {
                QuestionType.User -> {
                    OpenQuestionView(
                        item = item,
                        enableVote = enableVote,
                        qnaColors = qnaColors,
                        onVoteClick = onQuestionVote,
                        chunkComposer,
                        dirty shr 15 and 112 or 8 or (dirty shr 18 and 896) or (dirty and 7168),
                    )
                    QuestionDivider(index = index == questions.size - 1, chunkComposer, 0)
                }

                QuestionType.Highlight -> {
                    PinnedQuestionView(
                        item = item,
                        localLikes = localLikes,
                        localVotesCount = localVotesCount,
                        enableVote = enableVote,
                        moderatorName = moderatorName,
                        qnaColors = qnaColors,
                        onVoteClick = onQuestionVote,
                        chunkComposer,
                        dirty shr 9 and 57344 or (dirty shr 9 and 7168 or 584) or (dirty shr 9 and 458752) or (dirty shl 9 and 3670016),
                    )
                }

                QuestionType.Approved -> {
                    // Approved questions that already have an answer are shown as answered
                    if (item.answerText.isNotEmpty()) {
                        AnsweredQuestionView(
                            item = item,
                            localLikes = localLikes,
                            localVotesCount = localVotesCount,
                            onVoteClick = onQuestionVote,
                            enableVote = enableVote,
                            hasGap = true,
                            moderatorName = moderatorName,
                            qnaColors = qnaColors,
                            chunkComposer,
                            dirty shr 6 and 57344 or (dirty and 7168 or 197192) or (dirty shr 3 and 3670016) or (dirty shr 3 and 29360128),
                        )
                        QuestionDivider(index = index == questions.size - 1, chunkComposer, 0)
                    } else {
                        QuestionView(
                            null,
                            item = item,
                            localLikes = localLikes,
                            localVotesCount = localVotesCount,
                            forMyQuestions = false,
                            enableEdit = false,
                            enableVote = enableVote,
                            qnaColors = qnaColors,
                            onVoteClick = onQuestionVote,
                            chunkComposer,
                            dirty shr 3 and 29360128 or (dirty and 3670016 or 4672) or (dirty shl 15 and 234881024),
                            49
                        )
                        QuestionDivider(index = index == questions.size - 1, chunkComposer, 0)
                    }
                }

                else -> {}
            }
        } else {
            chunkComposer.skipToGroupEnd()
        }
    }
}
