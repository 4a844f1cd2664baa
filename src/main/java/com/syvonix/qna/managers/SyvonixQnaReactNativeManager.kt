/*
 * Connects a React Native host to the QnA feature through listener callbacks. initQnaManager saves
 * tokens, keeps the session details and color palette, reports analytics and only then marks the
 * manager ready; most later calls check that flag first. Network work is launched in one
 * Main-bound scope and moved to the IO dispatcher, with each request body built as a block object
 * that receives this manager. Polling ticks share that scope, so onStopPolling cancels them
 * together with any pending one-off request. The dialog methods register fragment result
 * listeners, then show fragments built from the stored tokens, details and palette colors.
 */
package com.syvonix.qna.managers

import androidx.appcompat.app.AppCompatActivity
import com.syvonix.analytics.types.SubCategory
import com.syvonix.qna.fragments.startQnaBottomSheetDialogFragment as showQnaBottomSheetDialogFragment
import com.syvonix.qna.fragments.startSubmitQuestionFragment
import com.syvonix.qna.models.uimodels.QnaSessionDetailsUiModel
import com.syvonix.qna.reporters.QnaReporter
import com.syvonix.qna.theme.QnaColors
import com.syvonix.qna.usecases.QnaBySessionUseCase
import com.syvonix.qna.usecases.QuestionsUiState
import com.syvonix.qna.usecases.SearchQuestionsUseCase
import com.syvonix.qna.usecases.VoteQuestionsUseCase
import com.syvonix.qna.util.PollingCoroutineStrategy
import com.syvonix.restmanager.token.TokenManager
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The use cases are internal rather than private, so code in this module that is handed this
 * manager, such as the block objects, can read them.
 */
class SyvonixQnaReactNativeManager @Inject constructor(
    internal val searchQuestionsUseCase: SearchQuestionsUseCase,
    internal val voteQuestionsUseCase: VoteQuestionsUseCase,
    internal val qnaBySessionUseCase: QnaBySessionUseCase,
    private val pollingStrategy: PollingCoroutineStrategy,
    private val ioDispatcher: CoroutineDispatcher
) : SyvonixQnaManager {
    /**
     * The reporter is field-injected after construction, so it must be set before initQnaManager
     * or any voting or dialog call uses it.
     */
    @Inject
    lateinit var reporter: QnaReporter

    /**
     * This is lateinit and only initQnaManager assigns it, so getQnaSessionDetails never sets it.
     */
    internal lateinit var qnaSessionDetails: QnaSessionDetailsUiModel
    private lateinit var colorsPalette: Map<String, String>
    /**
     * This is set last in initQnaManager, so if initAnalytics throws, the manager stays
     * uninitialized.
     */
    private val isInitialized = AtomicBoolean(false)
    /**
     * onStopPolling clears this to null.
     */
    internal var qnaPostedQuestionsListener: QnaPostedQuestionsListener? = null

    /**
     * Every launch in this class runs in this scope on the Main dispatcher before switching to
     * ioDispatcher.
     */
    private val scope = CoroutineScope(Job() + Dispatchers.Main)
    /**
     * Starts as Loading. It is internal so module code holding this manager can update and observe
     * it.
     */
    internal val _postedQuestionsState = MutableStateFlow<QuestionsUiState>(QuestionsUiState.Loading)

    override fun initQnaManager(
        refreshToken: String,
        accessToken: String,
        qnaSessionDetails: QnaSessionDetailsUiModel,
        colorsPalette: Map<String, String>
    ) {
        // Tokens are stored first because both dialog methods later read them back through
        // TokenManager.getTokenBundle.
        TokenManager.saveTokens(refreshToken, accessToken)
        this.qnaSessionDetails = qnaSessionDetails
        this.colorsPalette = colorsPalette
        // Must follow the assignment above, because initAnalytics reads qnaSessionDetails.
        initAnalytics()
        // The previous value is ignored, so calling init again overwrites the details and palette
        // and reports the analytics again.
        isInitialized.getAndSet(true)
    }

    private fun initAnalytics() {
        reporter.addSessionContextEntity(qnaSessionDetails.sessionId.toString())
        reporter.addPageViewContextEntity("SESSION_RING")
        reporter.reportSessionRNManagerPageView(qnaSessionDetails.sessionId.toString())
    }

    override fun getQnaSessionDetails(
        refreshToken: String,
        accessToken: String,
        eventId: String,
        qnaSessionId: String,
        listener: QnaSessionDetailsListener
    ) {
        // No checkInitException here, so this can run before initQnaManager; it only refreshes the
        // stored tokens.
        TokenManager.saveTokens(refreshToken, accessToken)
        scope.launch {
            withContext(
                ioDispatcher,
                GetQnaSessionDetailsBlock(
                    this@SyvonixQnaReactNativeManager,
                    eventId,
                    qnaSessionId,
                    listener
                )
            )
        }
    }

    /**
     * ExceptionInInitializerError is an Error, so a caller's catch of Exception will not intercept
     * it.
     */
    private fun checkInitException() {
        if (!isInitialized.get())
            throw ExceptionInInitializerError("you must call initQnaManager() prior to that call")
    }

    override fun startPollingPostedQuestions(qnaPostedQuestionsListener: QnaPostedQuestionsListener) {
        checkInitException()
        // The listener is stored before polling starts, giving each tick's block a listener it can
        // read from this manager.
        this@SyvonixQnaReactNativeManager.qnaPostedQuestionsListener = qnaPostedQuestionsListener
        pollingStrategy.startJob(scope) { checkForApprovedQuestions() }
    }

    private fun checkForApprovedQuestions() {
        // Each tick only launches. The request runs as a separate child of the scope, which lets
        // onStopPolling cancel it.
        scope.launch {
            withContext(
                ioDispatcher,
                CheckForApprovedQuestionsBlock(this@SyvonixQnaReactNativeManager)
            )
        }
    }

    override fun getQuestionsByCreatedTime(
        searchQuestionNumber: Int,
        qnaLastQuestionsListener: QnaLastQuestionsListener
    ) {
        checkInitException()
        scope.launch {
            withContext(
                ioDispatcher,
                GetQuestionsByCreatedTimeBlock(
                    this@SyvonixQnaReactNativeManager,
                    searchQuestionNumber,
                    qnaLastQuestionsListener
                )
            )
        }
    }

    override fun downVoteQuestion(questionId: String, listener: QnaVoteQuestionListener) {
        checkInitException()
        scope.launch {
            withContext(
                ioDispatcher,
                DownVoteQuestionBlock(
                    this@SyvonixQnaReactNativeManager,
                    questionId,
                    listener
                )
            )
        }
        // The like event is reported right after launching, before the request finishes and
        // whatever its outcome.
        reporter.reportLikeRNManagerButtonClick(qnaSessionDetails.id, questionId)
    }

    override fun upVoteQuestion(questionId: String, listener: QnaVoteQuestionListener) {
        checkInitException()
        scope.launch {
            withContext(
                ioDispatcher,
                UpVoteQuestionBlock(
                    this@SyvonixQnaReactNativeManager,
                    questionId,
                    listener
                )
            )
        }
        // Reports the same like event as downVoteQuestion.
        reporter.reportLikeRNManagerButtonClick(qnaSessionDetails.id, questionId)
    }

    override fun onStopPolling() {
        // cancelChildren leaves the scope's Job active, so polling or other calls can start again
        // after a stop.
        scope.coroutineContext.cancelChildren()
        qnaPostedQuestionsListener = null
    }

    override fun startQnaBottomSheetDialogFragment(
        activity: AppCompatActivity,
        questionId: String,
        qnaDialogListener: QnaDialogListener
    ) {
        checkInitException()
        reportQnaDialogAnalytics(questionId)
        // Uses the activity as lifecycle owner for the listener. Only "qna_state_dialog_closed" is
        // acted on, and other values are ignored.
        activity.runOnUiThread {
            activity.supportFragmentManager.setFragmentResultListener(
                "qna_request_key",
                activity
            ) { _, bundle ->
                when (bundle.getString("qna_state_key")) {
                    "qna_state_dialog_closed" -> qnaDialogListener.onDialogClosed()
                }
            }
        }
        // A missing token bundle or palette key becomes an empty string. For example, a palette
        // without "mainColorLighten" passes "" for that color.
        showQnaBottomSheetDialogFragment(
            activity.supportFragmentManager,
            TokenManager.getTokenBundle()?.refreshToken ?: "",
            TokenManager.getTokenBundle()?.accessToken ?: "",
            qnaSessionDetails,
            QnaColors(
                mainColor = colorsPalette["mainColor"] ?: "",
                buttonTextColor = colorsPalette["buttonTextColor"]
                    ?: "",
                mainColorLighten = colorsPalette["mainColorLighten"]
                    ?: ""
            ),
            questionId
        )

    }

    override fun showSubmitQuestionDialogFragment(
        activity: AppCompatActivity,
        submitQuestionListener: QnaSubmitQuestionListener
    ) {
        checkInitException()
        // Both analytics events are reported before the listener is registered and the fragment is
        // shown.
        reporter.reportAskQuestionRNManagerButtonClick(qnaSessionDetails.id)
        reporter.reportSubmitQuestionPageView(qnaSessionDetails, "SESSION_ENGAGEMENT_PANEL_BOTTOM")
        activity.runOnUiThread {
            // Success and error keys map to onSuccess and onFail. Any other value, or a missing
            // one, triggers neither.
            activity.supportFragmentManager.setFragmentResultListener(
                "submit_question_request_key",
                activity
            ) { _, bundle ->
                when (bundle.getString("submit_question_state_key")) {
                    "submit_question_success_key" -> submitQuestionListener.onSuccess()
                    "submit_question_error_key" -> submitQuestionListener.onFail()
                }
            }
        }

        // Builds the tokens and QnaColors with the same empty-string fallbacks as the QnA sheet.
        startSubmitQuestionFragment(
            activity.supportFragmentManager,
            TokenManager.getTokenBundle()?.refreshToken ?: "",
            TokenManager.getTokenBundle()?.accessToken ?: "",
            qnaSessionDetails,
            QnaColors(
                mainColor = colorsPalette["mainColor"] ?: "",
                buttonTextColor = colorsPalette["buttonTextColor"]
                    ?: "",
                mainColorLighten = colorsPalette["mainColorLighten"]
                    ?: ""
            )
        )
    }

    private fun reportQnaDialogAnalytics(questionId: String) {
        // An empty questionId is reported as opening the whole module with the VIEW_ALL
        // subcategory. Any other id is reported as a scrolling-question click with CARD.
        if (questionId.isEmpty()) {
            reporter.reportOpenQnaModuleRNManagerButtonClick(qnaSessionDetails.id)
            reporter.reportQnaPageView(
                qnaSessionDetails,
                SubCategory.Values.VIEW_ALL
            )
        } else {
            reporter.reportOpenQnaScrollingQuestionRNManagerButtonClick(qnaSessionDetails.id)
            reporter.reportQnaPageView(
                qnaSessionDetails,
                SubCategory.Values.CARD
            )
        }
    }
}
