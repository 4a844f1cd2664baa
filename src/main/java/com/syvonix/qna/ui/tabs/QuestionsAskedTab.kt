/*
 * Asked-questions tab: once QuestionsStateContent has handled the loading, error and empty states,
 * shows a lazy list with a sticky filter header and one row per question. The header gains a
 * shadow once the list scrolls past its first item, the header toggles between the most voted and
 * recently asked filters, and the list scrolls once to a requested question.
 */
package com.syvonix.qna.ui.tabs

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import com.syvonix.qna.models.uimodels.QuestionUiModel
import com.syvonix.qna.theme.QnaColorsUiModel
import com.syvonix.qna.usecases.QuestionsUiState
import com.syvonix.qna.viewmodels.QuestionFilters

/**
 * Shadow elevation given to the sticky header while the list is scrolled.
 */
private const val HEADER_ELEVATION = 8f

@Composable
fun QuestionsAskedTab(
    questionsState: QuestionsUiState,
    localLikes: Set<String>,
    localVotesCount: Map<String, String>,
    selectedFilter: QuestionFilters,
    enableVote: Boolean,
    moderatorName: String,
    qnaColors: QnaColorsUiModel,
    scrolledQuestionId: String,
    onFilterChange: (QuestionFilters) -> Unit,
    onQuestionVote: (String) -> Unit,
    onRetry: () -> Unit
) {
    QuestionsStateContent(questionsState, onRetry) { questions ->
        AskedQuestionsLazyList(
            questions, localLikes, localVotesCount, selectedFilter, enableVote, moderatorName, qnaColors,
            scrolledQuestionId, onFilterChange, onQuestionVote
        )
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun AskedQuestionsLazyList(
    questions: List<QuestionUiModel>,
    localLikes: Set<String>,
    localVotesCount: Map<String, String>,
    selectedFilter: QuestionFilters,
    enableVote: Boolean,
    moderatorName: String,
    qnaColors: QnaColorsUiModel,
    scrolledQuestionId: String,
    onFilterChange: (QuestionFilters) -> Unit,
    onQuestionVote: (String) -> Unit
) {
    val listState = rememberLazyListState()
    // derivedStateOf changes only when the first visible index crosses from 0 to above 0, giving 8
    // or 0.
    val position = remember { derivedStateOf { if (listState.firstVisibleItemIndex > 0) HEADER_ELEVATION else 0f } }
    // The question the sheet was opened for is scrolled to once the list is there
    LaunchedEffect(scrolledQuestionId) {
        // The effect is keyed on the id only, so it reruns when the id changes but not when the
        // questions change; an id with no match gives -1 and no scroll.
        val index = questions.indexOfFirst { it.id == scrolledQuestionId }
        // Adds one because the sticky header is item 0, so the question at index 2 sits at list
        // position 3.
        if (index >= 0) listState.scrollToItem(index + 1)
    }
    val header = AskedQuestionsFilterHeader(position, selectedFilter, qnaColors) {
        // MostVoted switches to RecentlyAsked, and any other filter switches to MostVoted.
        onFilterChange(
            if (selectedFilter == QuestionFilters.MostVoted) QuestionFilters.RecentlyAsked else QuestionFilters.MostVoted
        )
    }
    val question = AskedQuestionItem(
        questions, localLikes, localVotesCount, enableVote, qnaColors, onQuestionVote, moderatorName, questions
    )
    LazyColumn(state = listState) {
        stickyHeader { header(this) }
        itemsIndexed(questions, key = { index, item -> QuestionKey(index, item) }) { index, _ ->
            question(this, index)
        }
    }
}
