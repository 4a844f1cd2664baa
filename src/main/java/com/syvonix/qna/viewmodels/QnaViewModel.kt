/*
 * Drives the Q&A screen: it holds session details, colors, draft text and scroll position, and
 * exposes StateFlows for the asked and answered lists, vote counts, the user's likes, the list
 * filter, the submit state and snackbar messages. Searches are handed to pollingStrategy.startJob
 * by onStart, onTabClicked or a filter change, and onStop cancels them. Asked results pass through
 * helper blocks, while answered results go through updateSearchAnsweredQuestionState. Votes change
 * likes and counts locally first and roll back if the vote call fails. qnaSessionDetails must be
 * set before any search, vote, submit or report call, because its getter throws while it is unset.
 */
package com.syvonix.qna.viewmodels

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.syvonix.qna.extentions.decreaseStringAsNumber
import com.syvonix.qna.extentions.increaseStringAsNumber
import com.syvonix.qna.fragments.startSubmitQuestionFragment
import com.syvonix.qna.models.uimodels.QnaSessionDetailsUiModel
import com.syvonix.qna.reporters.QnaReporter
import com.syvonix.qna.theme.QnaColors
import com.syvonix.qna.theme.QnaColorsUiModel
import com.syvonix.qna.usecases.HighlightedQuestionUseCase
import com.syvonix.qna.usecases.QuestionStatus
import com.syvonix.qna.usecases.QuestionsUiState
import com.syvonix.qna.usecases.SearchQuestionsUseCase
import com.syvonix.qna.usecases.SubmitQuestionUiState
import com.syvonix.qna.usecases.SubmitQuestionUseCase
import com.syvonix.qna.usecases.VoteQuestionUiState
import com.syvonix.qna.usecases.VoteQuestionsUseCase
import com.syvonix.qna.util.PollingCoroutineStrategy
import com.syvonix.restmanager.token.TokenManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Several dependencies and flows are internal rather than private, so same-module code, such as
 * the block classes that receive this instance, can reach them.
 */
@HiltViewModel
class QnaViewModel @Inject constructor(
    internal val searchQuestionsUseCase: SearchQuestionsUseCase,
    private val voteQuestionsUseCase: VoteQuestionsUseCase,
    private val submitQuestionUseCase: SubmitQuestionUseCase,
    internal val highlightedQuestionUseCase: HighlightedQuestionUseCase,
    internal val pollingStrategy: PollingCoroutineStrategy,
    private val reporter: QnaReporter,
) : ViewModel() {

    /**
     * Backing store for qnaSessionDetails; null until the first assignment.
     */
    private var qnaSessionDetailsOrNull: QnaSessionDetailsUiModel? = null

    // Behaves like a lateinit property; setting it also registers the reporting context.
    var qnaSessionDetails: QnaSessionDetailsUiModel
        get() = qnaSessionDetailsOrNull
            ?: throw UninitializedPropertyAccessException("lateinit property qnaSessionDetails has not been initialized")
        set(value) {
            qnaSessionDetailsOrNull = value
            // Every assignment re-registers the session id and the page view name with the
            // reporter, even when the same value is assigned again.
            reporter.addSessionContextEntity(value.sessionId.toString())
            reporter.addPageViewContextEntity("Q&A_PAGE")
        }

    /**
     * Remembered so onStart can restart the search for the tab that was last shown.
     */
    private var currentTab: TabSelected = TabSelected.Asked
    /**
     * Draft text of the submit form; only a successful submit clears it.
     */
    private var submitQuestionText = ""
    /**
     * An empty string means no scrolled question, because setQnaScrolledQuestionId maps null to
     * it.
     */
    private var scrolledQuestionId: String = ""

    /**
     * Default colors used until setQnaColors is called.
     */
    private var qnaColors: QnaColorsUiModel = QnaColorsUiModel(
        DEFAULT_MAIN_COLOR,
        DEFAULT_BUTTON_TEXT_COLOR,
        DEFAULT_COLOR_LIGHTEN_COLOR
    )

    /**
     * Puts the tab and the list, vote, like, filter, snackbar and submit flows back to their
     * initial values. Session details, colors, draft text and the scroll id are left as they are.
     */
    fun resetStates(){
        currentTab = TabSelected.Asked
        _userLikesState.value = emptySet()
        _askedVotesCountState.value = mapOf()
        _answeredVotesCountState.value = mapOf()
        _questionFiltersState.value = QuestionFilters.MostVoted
        _askedQuestionsState.value = QuestionsUiState.Loading
        _answeredQuestionsState.value = QuestionsUiState.Loading
        _snackBarState.value = SnackBarQuestionResultUiState.QnaQuestionIdleState
        _submitQuestionState.value = SubmitQuestionState.SubmitIdleState
    }


    fun setQnaColors(qnaColors: QnaColors) {
        this.qnaColors = QnaColorsUiModel(
            qnaColors.mainColor,
            qnaColors.buttonTextColor,
            qnaColors.mainColorLighten
        )
    }

    fun getQnaColors() = qnaColors

    fun getQnaScrolledQuestionId() = scrolledQuestionId

    fun setQnaScrolledQuestionId(id: String?) {
        scrolledQuestionId = id ?: ""
    }

    /**
     * Ids of questions the user has liked. Each change assigns a new set and never mutates the
     * held one in place.
     */
    internal val _userLikesState = MutableStateFlow<Set<String>>(emptySet())
    /**
     * WhileSubscribed keeps sharing alive for SHARING_COROUTINE_STOP_TIMEOUT_MILLIS after the last
     * subscriber leaves, so a short gap in observers, such as a rotation, does not stop it. The
     * value itself stays in the MutableStateFlow.
     */
    val userLikesState: StateFlow<Set<String>> = _userLikesState.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(SHARING_COROUTINE_STOP_TIMEOUT_MILLIS),
        initialValue = emptySet()
    )

    /**
     * Maps question id to its vote count as a string for the asked tab. Local vote toggles change
     * only this map.
     */
    internal val _askedVotesCountState = MutableStateFlow<Map<String, String>>(emptyMap())
    val askedVotesCountState: StateFlow<Map<String, String>> =
        _askedVotesCountState.stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(SHARING_COROUTINE_STOP_TIMEOUT_MILLIS),
            initialValue = emptyMap()
        )

    /**
     * Replaced by each successful answered search in updateSearchAnsweredQuestionState.
     */
    private val _answeredVotesCountState = MutableStateFlow<Map<String, String>>(emptyMap())
    val answeredVotesCountState: StateFlow<Map<String, String>> =
        _answeredVotesCountState.stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(SHARING_COROUTINE_STOP_TIMEOUT_MILLIS),
            initialValue = emptyMap()
        )

    /**
     * Runs the search block as an async child of the launched coroutine, then hands the pending
     * result to updateSearchQuestionState.
     */
    private fun searchQuestionsByCreatedTime() {
        viewModelScope.launch {
            val deferredSearchQuestionsByCreatedTimeUiStateResponse = async(
                block = SearchQuestionsByCreatedTimeBlock(
                    this@QnaViewModel
                )
            )
            updateSearchQuestionState(deferredSearchQuestionsByCreatedTimeUiStateResponse)
        }
    }

    private fun searchQuestionsByVotes() {
        viewModelScope.launch {
            val deferredSearchQuestionsByVotesUiStateResponse = async(
                block = SearchQuestionsByVotesBlock(
                    this@QnaViewModel
                )
            )
            updateSearchQuestionState(deferredSearchQuestionsByVotesUiStateResponse)
        }
    }

    private fun searchAskedQuestions() {
        // Reads the filter each time this runs instead of capturing it when the job starts.
        when (_questionFiltersState.value) {
            QuestionFilters.RecentlyAsked -> searchQuestionsByCreatedTime()

            QuestionFilters.MostVoted -> searchQuestionsByVotes()

        }
    }

    private val _questionFiltersState = MutableStateFlow(QuestionFilters.MostVoted)
    val questionFiltersState: StateFlow<QuestionFilters> = _questionFiltersState.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(SHARING_COROUTINE_STOP_TIMEOUT_MILLIS),
        initialValue = QuestionFilters.MostVoted,
    )

    /**
     * Setting the same filter again does nothing. A real change resets the list to Loading and
     * restarts fetching, so results for the old filter are not shown under the new one.
     */
    fun setSearchAskedQuestionsFilter(questionFilters: QuestionFilters) {
        if (_questionFiltersState.value != questionFilters) {
            _questionFiltersState.value = questionFilters
            fetchAskedQuestion(true)
        }
    }

    internal val _askedQuestionsState = MutableStateFlow<QuestionsUiState>(QuestionsUiState.Loading)
    val askedQuestionsState: StateFlow<QuestionsUiState> = _askedQuestionsState.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(SHARING_COROUTINE_STOP_TIMEOUT_MILLIS),
        initialValue = QuestionsUiState.Loading
    )

    private val _answeredQuestionsState = MutableStateFlow<QuestionsUiState>(QuestionsUiState.Loading)
    val answeredQuestionsState: StateFlow<QuestionsUiState> = _answeredQuestionsState.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(SHARING_COROUTINE_STOP_TIMEOUT_MILLIS),
        initialValue = QuestionsUiState.Loading
    )

    /**
     * Shows the approved snackbar when a question that the local asked list still holds as Opened
     * arrives in questionsByUserResponse as Approved. Example: the local list has q1 Opened and q2
     * Approved, and the response has q1 Approved; q1 is in both id lists, so the snackbar
     * switches. Nothing happens unless the asked list is currently Success.
     */
    internal fun checkForApprovedQuestions(
        questionsByUserResponse: QuestionsUiState.Success,
    ) {

        val askedQuestionResponse = _askedQuestionsState.value
        if(askedQuestionResponse !is QuestionsUiState.Success) return
        val notApprovedQuestionsListState: List<String> =
            askedQuestionResponse.entities.filter { question -> question.status == QuestionStatus.Opened.value }
                .map { filteredQuestion -> filteredQuestion.id }
        val approvedQuestionsListFromServer: List<String> =
            questionsByUserResponse.entities.filter { question -> question.status == QuestionStatus.Approved.value }
                .map { question -> question.id }
        // The snackbar is set at most once per call, however many ids match.
        if (approvedQuestionsListFromServer.any { questionId ->
                notApprovedQuestionsListState.contains(
                    questionId
                )
            }) {
            _snackBarState.value = SnackBarQuestionResultUiState.QnaApprovedQuestionSuccessState
        }
    }


    /**
     * A single slot for transient messages: a newer message replaces one not yet shown, and
     * dismissSnackBar puts it back to idle.
     */
    private val _snackBarState =
        MutableStateFlow<SnackBarQuestionResultUiState>(SnackBarQuestionResultUiState.QnaQuestionIdleState)
    val snackBarState: StateFlow<SnackBarQuestionResultUiState> =
        _snackBarState.stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(SHARING_COROUTINE_STOP_TIMEOUT_MILLIS),
            initialValue = SnackBarQuestionResultUiState.QnaQuestionIdleState
        )

    private val _submitQuestionState = MutableStateFlow<SubmitQuestionState>(SubmitQuestionState.SubmitIdleState)
    val submitQuestionState: StateFlow<SubmitQuestionState> = _submitQuestionState.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(SHARING_COROUTINE_STOP_TIMEOUT_MILLIS),
        initialValue = SubmitQuestionState.SubmitIdleState,
    )

    fun submitQuestion(text: String, isAnonymous: Boolean) {
        // Set before the coroutine starts so the UI shows progress at once.
        _submitQuestionState.value = SubmitQuestionState.SubmittingState
        viewModelScope.launch {
            when (val response = submitQuestionUseCase.submitQuestion(
                qnaSessionDetails.eventId.toString(),
                qnaSessionDetails.id,
                qnaSessionDetails.sessionId.toString(),
                text,
                isAnonymous
            )) {
                is SubmitQuestionUiState.Error -> {
                    _submitQuestionState.value = SubmitQuestionState.SubmitErrorState
                    _snackBarState.value = SnackBarQuestionResultUiState.QnaSendQuestionErrorState
                }

                is SubmitQuestionUiState.Success -> {
                    _submitQuestionState.value = SubmitQuestionState.SubmitSuccessState
                    _snackBarState.value = SnackBarQuestionResultUiState.QnaSendQuestionSuccessState
                    // The draft is cleared only on success, so a failed question can be retried
                    // with its text intact.
                    emptySubmittedQuestionText()
                }
            }
        }
        // Runs right after the launch, not after the result, so every attempt is reported whatever
        // its outcome.
        reporter.reportSubmitQuestionSystemInfoButton(qnaSessionDetails.id, isAnonymous)
    }

    /**
     * The submit flow keeps its success or error state until this or resetStates is called.
     */
    fun resetSubmitState() {
        _submitQuestionState.value = SubmitQuestionState.SubmitIdleState
    }

    fun saveQuestionText(text: String) {
        this.submitQuestionText = text
    }

    fun getSubmitQuestionText() = submitQuestionText

    private fun emptySubmittedQuestionText() {
        submitQuestionText = ""
    }

    fun dismissSnackBar() {
        _snackBarState.value = SnackBarQuestionResultUiState.QnaQuestionIdleState
    }

    /**
     * Optimistic vote: the current like state decides the direction. The count and the like flip
     * locally first, then the server call runs and undoes both on error. Example: q1 is not liked,
     * so current is false; q1 is added to the likes, its count goes through
     * increaseStringAsNumber, and upVoteQuestion is sent.
     */
    fun vote(id: String) {
        _userLikesState.value.toMutableSet().contains(id).let { current ->
            if (current) {
                toggleLocalVoteCountQuestion(
                    id, !current,
                )
                toggleLocalUserLikedQuestion(
                    id, !current,
                )
                downVoteQuestion(id)
            } else {
                toggleLocalVoteCountQuestion(id, !current)
                toggleLocalUserLikedQuestion(id, !current,)
                upVoteQuestion(id)
            }
        }
    }

    /**
     * Builds a new set from a copy, so the StateFlow receives a new value instead of a mutated
     * one.
     */
    private fun toggleLocalUserLikedQuestion(
        questionId: String,
        isLiked: Boolean
    ) {
        _userLikesState.value.toMutableSet().apply {
            if (isLiked) add(questionId) else remove(questionId)
        }.toSet().also {
            _userLikesState.value = it
        }
    }

    /**
     * A question with no count in the asked map is left alone. The return inside the inline apply
     * exits this whole function before the map is written back. Otherwise the stored string goes
     * through increaseStringAsNumber on a like and decreaseStringAsNumber on an unlike. The
     * answered map is never changed here.
     */
    private fun toggleLocalVoteCountQuestion(
        questionId: String,
        isLiked: Boolean
    ) {
        _askedVotesCountState.value.toMutableMap().apply {
            if (this[questionId].isNullOrEmpty()) {
                return
            }

            if (isLiked) this[questionId] =
                increaseStringAsNumber(this[questionId] ?: "0") else this[questionId] =
                decreaseStringAsNumber(this[questionId] ?: "0")
        }.toMap().also {
            _askedVotesCountState.value = it
        }
    }

    /**
     * On error, the like and the count are put back to the liked state, which undoes the local
     * unlike made by vote. The click is reported as soon as the call is launched.
     */
    private fun downVoteQuestion(questionId: String) {
        viewModelScope.launch {
            when (voteQuestionsUseCase.downVoteQuestion(
                qnaSessionDetails.eventId.toString(),
                qnaSessionDetails.id,
                questionId
            )) {
                is VoteQuestionUiState.Error -> {
                    toggleLocalUserLikedQuestion(
                        questionId,
                        true,
                    )
                    toggleLocalVoteCountQuestion(
                        questionId,
                        true,
                    )
                }

                is VoteQuestionUiState.Success -> {
                }
            }
        }
        reporter.reportLikeButtonClick(qnaSessionDetails.id, questionId)
    }

    /**
     * The mirror of downVoteQuestion: on error, the like is removed and the count is lowered
     * again.
     */
    private fun upVoteQuestion(questionId: String) {
        viewModelScope.launch {
            when (voteQuestionsUseCase.upVoteQuestion(
                qnaSessionDetails.eventId.toString(),
                qnaSessionDetails.id,
                questionId,
            )) {
                is VoteQuestionUiState.Error -> {
                    toggleLocalUserLikedQuestion(
                        questionId,
                        false,
                    )
                    toggleLocalVoteCountQuestion(
                        questionId,
                        false,
                    )
                }

                is VoteQuestionUiState.Success -> {
                }
            }
        }
        reporter.reportLikeButtonClick(qnaSessionDetails.id, questionId)
    }

    /**
     * Unlike the asked search, the result is applied directly, without a helper block.
     */
    private fun searchQuestionsAnsweredByCreatedTime() {
        viewModelScope.launch {
            updateSearchAnsweredQuestionState(
                searchQuestionsUseCase.searchQuestionsAnsweredByCreatedTime(
                    qnaSessionDetails.eventId.toString(),
                    qnaSessionDetails.id
                )
            )
        }
    }

    private fun updateSearchAnsweredQuestionState(
        response: QuestionsUiState
    ) {
        when (response) {
            is QuestionsUiState.Error -> {
                // A failure after a successful load keeps the last list on screen. Only a failure
                // with no list yet shows Error and cancels the polling job.
                if (_answeredQuestionsState.value !is QuestionsUiState.Success) {
                    _answeredQuestionsState.value = QuestionsUiState.Error()
                    pollingStrategy.cancelJob()
                }
            }

            QuestionsUiState.Loading -> {
                _answeredQuestionsState.value = QuestionsUiState.Loading
            }

            is QuestionsUiState.Success -> {
                // Vote counts are rebuilt from the fresh entities. If an id appears twice, toMap
                // keeps its last count.
                response.let { success: QuestionsUiState.Success ->
                    success.entities.map { it.id to it.voteCount }.toMap().also { voteMap ->
                        _answeredVotesCountState.value = voteMap
                    }
                    _answeredQuestionsState.value = QuestionsUiState.Success(
                        success.entities,
                        success.totalSize,
                        success.offset
                    )
                }
            }

        }
    }

    /**
     * The previous list stays visible unless showLoadingState is true. The search runs inside the
     * job started by pollingStrategy.
     */
    fun fetchAskedQuestion(showLoadingState: Boolean = false) {
        if (showLoadingState) {
            _askedQuestionsState.value = QuestionsUiState.Loading
        }

        pollingStrategy.startJob(
            viewModelScope,
        ) {
            searchAskedQuestions()
        }
    }

    /**
     * Starts the answered search the same way as fetchAskedQuestion, but never resets the list to
     * Loading.
     */
    fun fetchAnsweredQuestion() {

        pollingStrategy.startJob(
            viewModelScope,
        ) {
            searchQuestionsAnsweredByCreatedTime()
        }
    }

    /**
     * Index 0 is Asked and 1 is Answered; any other index changes nothing.
     */
    fun onTabClicked(index: Int) {
        when (index) {
            0 -> {
                currentTab = TabSelected.Asked
                fetchAskedQuestion()
            }

            1 -> {
                currentTab = TabSelected.Answered
                fetchAnsweredQuestion()
            }
        }
    }

    /**
     * A null activity skips the dialog, but the click is still reported. A missing token bundle
     * passes empty strings for both tokens.
     */
    fun showSubmitQuestionDialog(activity: AppCompatActivity?) {
        activity?.supportFragmentManager?.let { fragmentManager ->
            startSubmitQuestionFragment(
                fragmentManager,
                TokenManager.getTokenBundle()?.refreshToken ?: "",
                TokenManager.getTokenBundle()?.accessToken ?: "",
                qnaSessionDetails,
                null
            )
        }
        reporter.reportAskQuestionButtonClick(qnaSessionDetails.id)
    }

    /**
     * Resumes fetching for the remembered tab; onStop cancels the job.
     */
    fun onStart() {
        when (currentTab) {
            TabSelected.Asked -> {
                fetchAskedQuestion()
            }

            TabSelected.Answered -> {
                fetchAnsweredQuestion()
            }
        }
    }

    fun onStop() {
        pollingStrategy.cancelJob()
    }

    /**
     * Like the other report calls, this reads qnaSessionDetails and throws if it was never set.
     */
    fun reportQnaClosed() {
        reporter.reportQNAModuleClosedButtonClick(qnaSessionDetails.id)
    }


    fun reportSubmitQuestionClosed() {
        reporter.reportSubmitQuestionModuleClosedButtonClick(qnaSessionDetails.id)
    }

    /**
     * Returns without waiting: the deferred result goes to UpdateSearchQuestionStateBlock, which
     * runs in its own coroutine in viewModelScope.
     */
    private suspend fun updateSearchQuestionState(
        deferredSearchQuestionsUiStateResponse: Deferred<QuestionsUiState>
    ) {
        viewModelScope.launch(
            block = UpdateSearchQuestionStateBlock(deferredSearchQuestionsUiStateResponse, this)
        )
    }

    companion object {
        /**
         * Grace period for stateIn sharing after the last subscriber leaves.
         */
        const val SHARING_COROUTINE_STOP_TIMEOUT_MILLIS = 5_000L
        /**
         * Colors are hex strings; the main and lighten defaults have the same value.
         */
        const val DEFAULT_MAIN_COLOR = "#6CC8B0"
        const val DEFAULT_BUTTON_TEXT_COLOR = "#ffffff"
        const val DEFAULT_COLOR_LIGHTEN_COLOR = "#6CC8B0"
    }

}
