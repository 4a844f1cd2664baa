/*
 * Builds the Q&A screen: a header, a tab row over a horizontal pager holding the asked and
 * answered lists, a transient snackbar for question results and an optional ask button. Tab clicks
 * only scroll the pager, and page changes are what notify the view model, so swipes and clicks
 * reach it the same way. The screen resets non-idle snackbar states after a fixed delay.
 */
package com.syvonix.qna.ui

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Snackbar
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import com.syvonix.qna.R
import com.syvonix.qna.theme.qnaColor
import com.syvonix.qna.ui.tabs.QuestionsAnsweredTab
import com.syvonix.qna.ui.tabs.QuestionsAskedTab
import com.syvonix.qna.ui.tabs.TabItem
import com.syvonix.qna.viewmodels.QnaViewModel
import com.syvonix.qna.viewmodels.SnackBarQuestionResultUiState
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch

/**
 * How long a non-idle snackbar stays before the screen asks the view model to dismiss it.
 */
private const val SNACK_BAR_MILLIS = 3_000L

@Composable
fun MainScreen(viewModel: QnaViewModel, activity: AppCompatActivity) {
    val qnaColors = viewModel.getQnaColors()
    val snackBar by viewModel.snackBarState.collectAsState()
    val tabs = MainScreenTabs(viewModel)
    val pagerState = rememberPagerState()
    val scope = rememberCoroutineScope()
    // Remembered so the pager effect, which captures it once, and later compositions share one
    // instance.
    val onTabClick = remember { TabChangeAction(viewModel) }
    // The returned page renderer is invoked from the pager with the pager scope and the page
    // index.
    val page = TabPage(tabs)
    LaunchedEffect(pagerState) {
        // drop(1) skips the page already current when collection starts, so only real changes,
        // such as 0 to 1, call onTabClick; distinctUntilChanged stops repeats of the same page.
        snapshotFlow { pagerState.currentPage }.distinctUntilChanged().drop(1).collect { onTabClick(it) }
    }
    // Keyed on the state, so a new result cancels the pending delay and restarts the full three
    // seconds; the idle state starts no timer.
    LaunchedEffect(snackBar) {
        if (snackBar != SnackBarQuestionResultUiState.QnaQuestionIdleState) {
            delay(SNACK_BAR_MILLIS)
            viewModel.dismissSnackBar()
        }
    }
    Column(Modifier.fillMaxSize().background(MaterialTheme.colors.background)) {
        Box(Modifier.padding(16.dp)) { ComposableSingletons.lambda_1() }
        // The selected tab is read from the pager state, so swipes and clicks both move the
        // highlight.
        TabRow(
            selectedTabIndex = pagerState.currentPage,
            backgroundColor = qnaColor(qnaColors.mainColor),
            contentColor = qnaColor(qnaColors.buttonTextColor)
        ) {
            // Clicking a tab only animates the pager; the view model learns of it through the
            // page-change flow.
            tabs.forEachIndexed { index, tab ->
                Tab(
                    selected = pagerState.currentPage == index,
                    onClick = { scope.launch { pagerState.animateScrollToPage(index) } },
                    text = { Text(tab.title) }
                )
            }
        }
        // weight(1f) gives the pager the space left after the header, tabs, snackbar and button,
        // keeping those below it at the bottom.
        HorizontalPager(count = tabs.size, state = pagerState, modifier = Modifier.weight(1f), verticalAlignment = Alignment.Top) {
            page(this, it)
        }
        // Shown only while snackBarText maps the state to a string resource; the idle state maps
        // to null and shows nothing.
        snackBarText(snackBar)?.let { Snackbar(Modifier.padding(8.dp)) { Text(stringResource(it)) } }
        // The ask button exists only when the session allows question submission.
        if (viewModel.qnaSessionDetails.enableQuestionSubmission) {
            Button(
                onClick = { viewModel.showSubmitQuestionDialog(activity) },
                modifier = Modifier.fillMaxWidth().padding(16.dp),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = qnaColor(qnaColors.mainColor),
                    contentColor = qnaColor(qnaColors.buttonTextColor)
                )
            ) { Text(stringResource(R.string.qna_ask_question)) }
        }
    }
}

/**
 * Maps each snackbar state to its message resource; as a when expression it has to cover every
 * state, so a new state needs a branch here.
 */
private fun snackBarText(state: SnackBarQuestionResultUiState) = when (state) {
    SnackBarQuestionResultUiState.QnaQuestionIdleState -> null
    SnackBarQuestionResultUiState.QnaApprovedQuestionSuccessState -> R.string.qna_question_approved
    SnackBarQuestionResultUiState.QnaSendQuestionSuccessState -> R.string.qna_question_sent
    SnackBarQuestionResultUiState.QnaSendQuestionErrorState -> R.string.qna_question_send_error
}

/**
 * likes is collected once here and shared by both tabs, while each tab collects its own questions,
 * vote counts and, for the asked tab, the filter inside its content lambda.
 */
@Composable
private fun MainScreenTabs(viewModel: QnaViewModel): List<TabItem> {
    val details = viewModel.qnaSessionDetails
    val qnaColors = viewModel.getQnaColors()
    val likes by viewModel.userLikesState.collectAsState()
    return listOf(
        TabItem(stringResource(R.string.qna_tab_asked)) {
            val questions by viewModel.askedQuestionsState.collectAsState()
            val votes by viewModel.askedVotesCountState.collectAsState()
            val filter by viewModel.questionFiltersState.collectAsState()
            QuestionsAskedTab(
                questions, likes, votes, filter, details.enableVote, details.moderatorName, qnaColors,
                viewModel.getQnaScrolledQuestionId(),
                onFilterChange = FilterChangeAction(viewModel),
                onQuestionVote = VoteQuestionAction(viewModel),
                onRetry = { viewModel.fetchAskedQuestion(true) }
            )
        },
        TabItem(stringResource(R.string.qna_tab_answered)) {
            val questions by viewModel.answeredQuestionsState.collectAsState()
            val votes by viewModel.answeredVotesCountState.collectAsState()
            QuestionsAnsweredTab(
                questions, likes, votes, details.enableVote, details.moderatorName, qnaColors,
                onQuestionVote = VoteQuestionAction(viewModel),
                onRetry = RetryAnsweredQuestionsAction(viewModel)
            )
        }
    )
}
