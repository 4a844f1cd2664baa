package com.syvonix.qna.managers

import android.os.Looper
import com.syvonix.analytics.types.SyvonixContextEntityType
import com.syvonix.analytics.types.SyvonixEventType
import com.syvonix.qna.RecordingReporter
import com.syvonix.qna.details
import com.syvonix.qna.eventually
import com.syvonix.qna.hilt.modules.AppModule
import com.syvonix.qna.mappers.QnaBySessionUiModelMapper
import com.syvonix.qna.models.uimodels.QnaSessionDetailsUiModel
import com.syvonix.qna.reporters.QnaReporter
import com.syvonix.qna.searchUseCase
import com.syvonix.qna.startQnaServer
import com.syvonix.qna.usecases.QnaBySessionUseCase
import com.syvonix.qna.usecases.QnaSessionDetailsUiState
import com.syvonix.qna.usecases.QuestionType
import com.syvonix.qna.usecases.QuestionsUiState
import com.syvonix.qna.usecases.VoteQuestionUiState
import com.syvonix.qna.usecases.VoteQuestionsUseCase
import com.syvonix.qna.util.PollingCoroutineStrategy
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import restserver.QnaRoutes

@RunWith(RobolectricTestRunner::class)
class SyvonixQnaReactNativeManagerTest {
    private val analytics = RecordingReporter()
    private lateinit var manager: SyvonixQnaReactNativeManager
    private val results = mutableListOf<Any>()

    private val voteListener = object : QnaVoteQuestionListener {
        override fun onSuccess() { results += "voted" }
        override fun onError(error: VoteQuestionUiState.Error) { results += error.message!! }
    }

    @Before
    fun setUp() {
        startQnaServer()
        val api = AppModule().qnaApi()
        manager = SyvonixQnaReactNativeManager(
            searchUseCase(), VoteQuestionsUseCase(api, Dispatchers.IO),
            QnaBySessionUseCase(api, Dispatchers.IO, QnaBySessionUiModelMapper()), PollingCoroutineStrategy(), Dispatchers.IO
        )
        manager.reporter = QnaReporter(analytics)
    }

    private fun nextPoll() =
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PollingCoroutineStrategy.POLLING_INTERVAL_MILLIS))

    private fun init() = manager.initQnaManager("refresh", "user-a", details, mapOf("mainColor" to "#112233"))

    @Test
    fun sessionDetailsOrTheFailure() {
        val listener = object : QnaSessionDetailsListener {
            override fun onSuccess(qnaSessionDetailsUiModel: QnaSessionDetailsUiModel) { results += qnaSessionDetailsUiModel }
            override fun onFailure(error: QnaSessionDetailsUiState.Error) { results += error.message!! }
        }
        manager.getQnaSessionDetails("refresh", "user-a", "7", "70", listener)
        eventually { results.size == 1 }
        manager.getQnaSessionDetails("refresh", "user-a", "7", "71", listener)
        eventually { results.size == 2 }
        assertEquals(listOf(details, "no Q&A for this session"), results)
    }

    @Test
    fun callsBeforeInitFailAndInitReportsTheSessionPage() {
        assertThrows(ExceptionInInitializerError::class.java) { manager.upVoteQuestion("q", voteListener) }
        init()
        val (event, entities) = analytics.events.single()
        assertEquals(SyvonixEventType.PageView, event.type)
        assertEquals(
            mapOf(SyvonixContextEntityType.Session to "70", SyvonixContextEntityType.PageType to "SESSION_RING"),
            entities.associate { it.entityType to it.getProp("id") }
        )
    }

    @Test
    fun latestApprovedQuestionsNewestFirst() {
        init()
        QnaRoutes.addQuestion("qna-1", "first", "user-b", approved = true)
        val q2 = QnaRoutes.addQuestion("qna-1", "second", "user-b", approved = true)
        QnaRoutes.addQuestion("qna-1", "not approved", "user-b")
        val q3 = QnaRoutes.addQuestion("qna-1", "third", "user-b", approved = true)
        manager.getQuestionsByCreatedTime(2, object : QnaLastQuestionsListener {
            override fun onLastQuestions(questionsUiState: QuestionsUiState) { results += questionsUiState }
        })
        eventually { results.isNotEmpty() }
        val entities = (results.single() as QuestionsUiState.Success).entities
        assertEquals(listOf(q3, q2), entities.map { it.id })
        assertEquals(QuestionType.Approved, entities.first().questionType)
    }

    @Test
    fun voteSucceedsOnceThenErrorsAndIsReported() {
        init()
        val question = QnaRoutes.addQuestion("qna-1", "vote me", "user-b", approved = true)
        manager.upVoteQuestion(question, voteListener)
        eventually { results.size == 1 }
        manager.upVoteQuestion(question, voteListener)
        eventually { results.size == 2 }
        assertEquals(listOf("voted", "vote unchanged"), results)
        assertEquals(2, analytics.events.count { it.first.type == SyvonixEventType.ButtonClick })
    }

    @Test
    fun pollingTellsOnceWhenAnOpenedQuestionIsApproved() {
        init()
        val question = QnaRoutes.addQuestion("qna-1", "mine", "user-a")
        manager.startPollingPostedQuestions(object : QnaPostedQuestionsListener {
            override fun onPostedQuestion() { results += "approved" }
        })
        eventually { manager._postedQuestionsState.value is QuestionsUiState.Success }
        QnaRoutes.approve(question)
        nextPoll()
        eventually { results.isNotEmpty() }
        QnaRoutes.addQuestion("qna-1", "another", "user-a")
        nextPoll()
        eventually { (manager._postedQuestionsState.value as QuestionsUiState.Success).entities.size == 2 }
        manager.onStopPolling()
        assertEquals(listOf("approved"), results)
    }
}
