package com.syvonix.qna.viewmodels

import com.syvonix.qna.RecordingReporter
import com.syvonix.qna.details
import com.syvonix.qna.eventually
import com.syvonix.qna.hilt.modules.AppModule
import com.syvonix.qna.mappers.QuestionUiModelMapper
import com.syvonix.qna.reporters.QnaReporter
import com.syvonix.qna.searchUseCase
import com.syvonix.qna.startQnaServer
import com.syvonix.qna.usecases.HighlightedQuestionUseCase
import com.syvonix.qna.usecases.QuestionsUiState
import com.syvonix.qna.usecases.SubmitQuestionUseCase
import com.syvonix.qna.usecases.VoteQuestionsUseCase
import com.syvonix.qna.util.PollingCoroutineStrategy
import com.syvonix.restmanager.token.TokenManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import restserver.QnaRoutes

@RunWith(RobolectricTestRunner::class)
class QnaViewModelTest {
    private lateinit var viewModel: QnaViewModel
    private val scope = CoroutineScope(Dispatchers.Main)

    @Before
    fun setUp() {
        startQnaServer()
        TokenManager.saveTokens("refresh", "user-a")
        val api = AppModule().qnaApi()
        viewModel = QnaViewModel(
            searchUseCase(), VoteQuestionsUseCase(api, Dispatchers.IO), SubmitQuestionUseCase(api, Dispatchers.IO),
            HighlightedQuestionUseCase(api, Dispatchers.IO, QuestionUiModelMapper()), PollingCoroutineStrategy(),
            QnaReporter(RecordingReporter())
        )
        viewModel.qnaSessionDetails = details
    }

    @After
    fun tearDown() {
        viewModel.onStop()
        scope.cancel()
    }

    private fun askedIds(): List<String> {
        eventually { viewModel._askedQuestionsState.value is QuestionsUiState.Success }
        return (viewModel._askedQuestionsState.value as QuestionsUiState.Success).entities.map { it.id }
    }

    private fun local(id: String) = (id in viewModel._userLikesState.value) to viewModel._askedVotesCountState.value[id]

    @Test
    fun voteTogglesLocallyAndRollsBackOnError() {
        val question = QnaRoutes.addQuestion("qna-1", "vote me", "user-b", approved = true)
        viewModel.fetchAskedQuestion()
        askedIds()
        viewModel.vote(question)
        assertEquals(true to "1", local(question))
        eventually { QnaRoutes.votes(question) == setOf("user-a") }
        viewModel.vote(question)
        assertEquals(false to "0", local(question))
        eventually { QnaRoutes.votes(question).isEmpty() }
        QnaRoutes.vote(question, "user-a")
        viewModel.vote(question)
        assertEquals(true to "1", local(question))
        eventually { false to "0" == local(question) }
    }

    @Test
    fun filterChangeReloadsInTheOtherOrderAfterTheUsersOpenQuestions() {
        val voted = QnaRoutes.addQuestion("qna-1", "voted", "user-b", approved = true)
        QnaRoutes.vote(voted, "user-c")
        val newer = QnaRoutes.addQuestion("qna-1", "newer", "user-b", approved = true)
        val mine = QnaRoutes.addQuestion("qna-1", "mine", "user-a")
        viewModel.fetchAskedQuestion()
        assertEquals(listOf(mine, voted, newer), askedIds())
        viewModel.setSearchAskedQuestionsFilter(QuestionFilters.RecentlyAsked)
        assertEquals(QuestionsUiState.Loading, viewModel._askedQuestionsState.value)
        assertEquals(listOf(mine, newer, voted), askedIds())
    }

    @Test
    fun submitGoesThroughSubmittingToSuccessOrError() {
        val states = mutableListOf<Any>()
        scope.launch { viewModel.submitQuestionState.collect { states += it } }
        scope.launch { viewModel.snackBarState.collect { states += it } }
        eventually { states.size == 2 }
        viewModel.submitQuestion("Why?", isAnonymous = false)
        eventually { SnackBarQuestionResultUiState.QnaSendQuestionSuccessState in states }
        viewModel.submitQuestion(" ", isAnonymous = true)
        eventually { SnackBarQuestionResultUiState.QnaSendQuestionErrorState in states }
        assertEquals(
            listOf(
                SubmitQuestionState.SubmitIdleState, SnackBarQuestionResultUiState.QnaQuestionIdleState,
                SubmitQuestionState.SubmittingState, SubmitQuestionState.SubmitSuccessState,
                SnackBarQuestionResultUiState.QnaSendQuestionSuccessState,
                SubmitQuestionState.SubmittingState, SubmitQuestionState.SubmitErrorState,
                SnackBarQuestionResultUiState.QnaSendQuestionErrorState
            ),
            states
        )
    }
}
