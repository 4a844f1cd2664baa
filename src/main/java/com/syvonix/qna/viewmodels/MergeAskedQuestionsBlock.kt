/*
 * Merges three finished fetch results into the view model's state. The list is built as
 * highlighted question, then the user's own questions still opened, then the main list. Vote
 * counts and the ids the current user voted for come from the highlighted and main entries only.
 * The likes, vote-count and asked-questions state are written last, in that order.
 */
package com.syvonix.qna.viewmodels

import com.syvonix.qna.models.uimodels.QuestionUiModel
import com.syvonix.qna.usecases.HighlightedQuestionUiState
import com.syvonix.qna.usecases.QuestionStatus
import com.syvonix.qna.usecases.QuestionsUiState
import kotlinx.coroutines.CoroutineScope

internal class MergeAskedQuestionsBlock(
    private val highlightedQuestionResponse: HighlightedQuestionUiState,
    private val questionsByUserResponse: QuestionsUiState,
    private val viewModel: QnaViewModel,
    private val questionResponse: QuestionsUiState
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val tempList = arrayListOf<QuestionUiModel>()
        val likesSet = mutableSetOf<String>()
        val mapOfCount = mutableMapOf<String, String>()

        if (highlightedQuestionResponse is HighlightedQuestionUiState.Success) {
            tempList.add(highlightedQuestionResponse.questionUiModel)
            // A main-list entry with the same id later overwrites this count, while tempList keeps
            // both copies.
            mapOfCount[highlightedQuestionResponse.questionUiModel.id] =
                highlightedQuestionResponse.questionUiModel.voteCount

            if (highlightedQuestionResponse.questionUiModel.isVotedByMe)
                likesSet.add(highlightedQuestionResponse.questionUiModel.id)
        }
        if (questionsByUserResponse is QuestionsUiState.Success) {
            tempList.addAll(questionsByUserResponse.entities.filter {
                it.status == QuestionStatus.Opened.value
            })
            with(viewModel) {
                // Gets the whole user result, including entities the status filter above left out.
                checkForApprovedQuestions(questionsByUserResponse)
            }
        }

        (questionResponse as QuestionsUiState.Success).let {
            // Reached only when questionResponse is Success; any other state throws
            // ClassCastException at the cast before any state is written.
            tempList.addAll(it.entities)
            it.entities.forEach { questionUiModel ->
                mapOfCount[questionUiModel.id] = questionUiModel.voteCount
                if (questionUiModel.isVotedByMe) likesSet.add(questionUiModel.id)
            }
        }
        viewModel._userLikesState.value = likesSet
        viewModel._askedVotesCountState.value = mapOfCount
        viewModel._askedQuestionsState.value =
            QuestionsUiState.Success(
                tempList,
                questionResponse.totalSize,
                questionResponse.offset
            )
    }
}
