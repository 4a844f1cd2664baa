package com.syvonix.qna.ui.tabs

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.sourceInformation

import com.syvonix.qna.models.uimodels.QuestionUiModel
import com.syvonix.qna.theme.QnaColorsUiModel
import com.syvonix.qna.ui.questions.AnsweredQuestionView
import com.syvonix.qna.ui.views.QuestionDivider
import com.syvonix.qna.usecases.QuestionType

import kotlin.jvm.functions.Function4

class QuestionsAnsweredTabAnsweredQuestionsLazyListInvokeInlinedItemsIndexedClosure2x2(
    private val items: List<QuestionUiModel>,
    private val localLikes: Set<String>,
    private val localVotesCount: Map<String, Int>,
    private val onQuestionVote: (questionId: String) -> Unit,
    private val enableVote: Boolean,
    private val moderatorName: String,
    private val qnaColors: QnaColorsUiModel,
    private val dirty: Int,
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
            when (items[index].type) {
                QuestionType.Answered -> {
                    AnsweredQuestionView(
                        item = items.get(index),
                        localLikes = localLikes,
                        localVotesCount = localVotesCount,
                        onVoteClick = onQuestionVote,
                        enableVote = enableVote,
                        hasGap = false,
                        moderatorName = moderatorName,
                        qnaColors = qnaColors,
                        chunkComposer,
                        197192 or (dirty and 7168) or (dirty and 57344) or (dirty shl 3 and 3670016) or (dirty shl 3 and 29360128),
                    )
                    QuestionDivider(index = index == questions.size - 1, chunkComposer, 0)
                }

                else -> {}
            }
        } else {
            chunkComposer.skipToGroupEnd()
        }
    }
}
