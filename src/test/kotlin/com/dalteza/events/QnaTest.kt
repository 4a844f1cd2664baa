/*
 * Robolectric tests of the Q&A native module as the JS host calls it, against a REST stub server
 * seeded before each test with one session, two users and the test's questions. Calls go through
 * JsHost promises, the sheet and dialogs are driven through Compose test nodes, and analytics
 * reports are read from the tracker as formatted strings. Tests cover session details, init and
 * the latest questions, votes, polling for approval across a token refresh, the sheet's tabs and
 * filters, submitting from the dialog and the sheet, and a vote rolled back.
 */
package com.dalteza.events

import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.dalteza.events.qna.QnaManagerNativeModule
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReadableMap
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.snowplowanalytics.snowplow.Snowplow
import com.syvonix.qna.managers.SyvonixQnaReactNativeManager
import com.syvonix.qna.usecases.QuestionsUiState
import com.syvonix.qna.util.DateHelper
import com.syvonix.qna.util.PollingCoroutineStrategy
import com.syvonix.qna.viewmodels.QnaViewModel
import dagger.hilt.android.EntryPointAccessors
import java.time.Duration
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import restserver.QnaRoutes
import restserver.RestStubServer

/** The Q&A native module's calls as the JS host makes them, with the analytics reports they make. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h1100dp")
class QnaTest {
    @get:Rule val compose = createEmptyComposeRule()
    private lateinit var js: JsHost
    /**
     * The default tracker's recorded events, or an empty list when there is no tracker yet.
     */
    private val tracked get() = Snowplow.getDefaultTracker()?.trackedEvents.orEmpty()
    /**
     * How many tracked events reports has already handed out; setUp sets it so that reports made
     * during start-up are skipped.
     */
    private var reported = 0

    @Before
    fun setUp() {
        RestStubServer.start()
        // Seeds event 7 with session 70, whose Q&A id is qna-1, plus two users keyed by their
        // access tokens.
        QnaRoutes.reset()
        QnaRoutes.addSession(7, 70, "qna-1", "Dana Host")
        QnaRoutes.addUser("access-ana", "Ana", "Lopez")
        QnaRoutes.addUser("access-sam", "Sam", "Lee")
        // Built after seeding, so the main activity starts against this data.
        js = JsHost()
        reported = tracked.size
    }

    /**
     * Runs one module call with a fresh promise named for the logs, and idles until the promise
     * settles.
     */
    private fun call(name: String, call: (JsHost.Result) -> Unit) = JsHost.Result(name).also { call(it); js.idleUntil { it.done } }

    /**
     * Session details fetched with the sam tokens; a session the stub does not hold, such as 71,
     * is rejected.
     */
    private fun details(session: String = "70") =
        call("getQnaSessionDetails") { js.qna.getQnaSessionDetails("refresh-sam", "access-sam", "7", session, it) }

    /** Inits as [user] (its seeded tokens access-[user] and refresh-[user]) on [details]. */
    private fun init(user: String = "sam", details: Any? = details().value): Set<String> {
        // details must be a resolved map; a rejected details call leaves null, which this cast
        // does not accept.
        js.qna.initQnaManager("refresh-$user", "access-$user", details as ReadableMap,
            JavaOnlyMap.of("mainColor", "#0E5A8A", "buttonTextColor", "#FFFFFF", "mainColorLighten", "#D6E6F0"))
        return reports(1)
    }

    /** The reports made since the last call as the tracker has them: schema and data of the event, then of each entity. */
    private fun reports(count: Int): Set<String> {
        // Waits for at least count new events but takes all of them, then moves the baseline. Each
        // event becomes its schema after the first slash plus its data, followed by each entity in
        // the same form, so a/b/c reads b/c. The set ignores order and merges equal reports.
        js.idleUntil { tracked.size >= reported + count }
        return tracked.drop(reported).also { reported = tracked.size }
            .map { event -> (listOf(event.eventData) + event.customContexts).joinToString(" ") { "${it.schema.substringAfter('/')}${it.data}" } }
            .toSet()
    }

    private fun entities(page: String) = "session/jsonschema/1-0-0{id=70} page_type/jsonschema/1-0-0{id=$page}"

    private fun click(data: String, page: String = "SESSION_RING") = "button_click/jsonschema/1-0-4{$data} ${entities(page)}"

    /** Question texts shown, top to bottom. */
    private fun shown() = compose.onAllNodes(hasText("?", substring = true)).fetchSemanticsNodes()
        .sortedBy { it.boundsInRoot.top }.map { it.config[SemanticsProperties.Text].first().text }

    private fun dialogs() = js.activity.supportFragmentManager.fragments.mapNotNull { (it as? DialogFragment)?.dialog }

    /** Runs the app and its Compose screens until [done] holds. */
    private fun until(done: () -> Boolean) = js.idleUntil { compose.waitForIdle(); done() }

    private fun waitFor(text: String) = until { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun ask(text: String, anonymous: Boolean = false) {
        waitFor("Submit")
        compose.onNode(hasSetTextAction()).performTextInput(text)
        // The toggle marks the question as anonymous.
        if (anonymous) compose.onNode(isToggleable()).performClick()
        compose.onNodeWithText("Submit").performClick()
    }

    @Test
    fun sessionDetailsOrTheFailure() {
        assertEquals(
            "{id=qna-1, accountId=1.0, eventId=7.0, sessionId=70.0, enableVote=true, moderatorName=Dana Host, " +
                "enableQuestionSubmission=true, enableAnonymousQuestions=true}",
            details().value.toString()
        )
        assertEquals("QNA_SESSION_DETAILS_ERROR", details("71").error)
        QnaRoutes.addSession(7, 72, "qna-2", "Dana Host", enableVote = false)
        val noVotes = details("72").value
        assertEquals(
            "{id=qna-2, accountId=1.0, eventId=7.0, sessionId=72.0, enableVote=false, moderatorName=Dana Host, " +
                "enableQuestionSubmission=true, enableAnonymousQuestions=true}",
            noVotes.toString()
        )
        // With voting off for this session, the vote button of a listed question is disabled.
        init(details = noVotes)
        QnaRoutes.addQuestion("qna-2", "Can I vote?", "access-ana", approved = true)
        js.qna.startQnaBottomSheetDialogFragment("", JsHost.Result("startQnaBottomSheetDialogFragment"))
        waitFor("Can I vote?")
        compose.onNodeWithText("▲ 0").assertIsNotEnabled()
    }

    @Test
    fun latestQuestionsOnlyAfterInit() {
        // Before init the call is rejected.
        assertEquals("QNA_NOT_INITIALIZED", call("getQuestionsByCreatedTime") { js.qna.getQuestionsByCreatedTime(2, it) }.error)
        assertEquals(setOf("biz_page_view/jsonschema/1-0-1{description=SESSION_Q&A, action=70} ${entities("SESSION_RING")}"), init())
        QnaRoutes.addQuestion("qna-1", "First?", "access-ana", approved = true)
        val second = QnaRoutes.addQuestion("qna-1", "Second?", "access-ana", approved = true)
        QnaRoutes.addQuestion("qna-1", "Not approved?", "access-ana")
        val third = QnaRoutes.addQuestion("qna-1", "Third?", "access-ana", approved = true, anonymous = true)
        // Asking for two gives the two newest approved questions, newest first; the unapproved one
        // is skipped and the anonymous one has an empty name.
        assertEquals(
            "[{id=$third, text=Third?, status=Approved, fullName=, subtitle=, voteCount=0, isVotedByMe=false, created=Just now}, " +
                "{id=$second, text=Second?, status=Approved, fullName=Ana Lopez, subtitle=, voteCount=0, isVotedByMe=false, created=Just now}]",
            call("getQuestionsByCreatedTime") { js.qna.getQuestionsByCreatedTime(2, it) }.value.toString()
        )
        fun january(day: Int) = Calendar.getInstance().apply { set(2026, Calendar.JANUARY, day, 9, 0) }
        // Two times 29 days apart in one month read as 1 month ago.
        assertEquals("1 month ago", DateHelper.getMarginTime(january(1), january(30), js.activity))
    }

    @Test
    fun votesChangeTheServersCount() {
        init()
        val question = QnaRoutes.addQuestion("qna-1", "Vote?", "access-ana", approved = true)
        // An upvote adds the caller's access token to the server's voters, a downvote removes it,
        // and a vote on an unknown id is rejected.
        assertNull(call("upVoteQuestion") { js.qna.upVoteQuestion(question, it) }.error)
        assertEquals(setOf("access-sam"), QnaRoutes.votes(question))
        assertNull(call("downVoteQuestion") { js.qna.downVoteQuestion(question, it) }.error)
        assertEquals(emptySet<String>(), QnaRoutes.votes(question))
        assertEquals("QNA_VOTE_ERROR", call("upVoteQuestion") { js.qna.upVoteQuestion("q0", it) }.error)
        // Three calls report, but the up and down votes on the same question give equal strings,
        // so the set holds two.
        assertEquals(
            setOf(question, "q0").map { click("sub_category=EMOJI_REACTION, button_type=SESSION_Q&A, description=qna-1, action=$it") }.toSet(),
            reports(3)
        )
    }

    @Test
    fun approvalPollingTellsJsOnceUntilStoppedAcrossATokenRefresh() {
        init("ana") // tokens no other test sends, as they are expired below
        // The manager comes from Hilt so that its posted-questions state can be read directly.
        val manager = EntryPointAccessors.fromApplication(js.activity, QnaManagerNativeModule.QnaModuleEntryPoint::class.java)
            .syvonixQnaManager() as SyvonixQnaReactNativeManager
        fun polled(count: Int) = js.idleUntil { (manager._postedQuestionsState.value as? QuestionsUiState.Success)?.entities?.size == count }
        // Moves the main looper's clock on by one polling interval, 5000 ms, so that a delay timed
        // on that looper can end.
        fun nextPoll() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PollingCoroutineStrategy.POLLING_INTERVAL_MILLIS))
        val mine = QnaRoutes.addQuestion("qna-1", "Mine?", "access-ana")
        QnaRoutes.addQuestion("qna-1", "Not mine?", "access-sam")
        call("startPollingPostedQuestions") { js.qna.startPollingPostedQuestions(it) }
        // Only the signed-in user's own question is counted, so the count is one, not two.
        polled(1)
        // The next poll must refresh the expired token; the approval and vote it then finds show
        // up as the event and as voteCount 1 with isVotedByMe.
        RestStubServer.expire("access-ana")
        QnaRoutes.approve(mine)
        QnaRoutes.vote(mine, "access-ana")
        nextPoll()
        js.idleUntil { js.events("QNA_POSTED_QUESTION_APPROVED").isNotEmpty() }
        assertEquals(
            "[{id=$mine, text=Mine?, status=Approved, fullName=Ana Lopez, subtitle=, voteCount=1, isVotedByMe=true, created=Just now}]",
            call("getQuestionsByCreatedTime") { js.qna.getQuestionsByCreatedTime(1, it) }.value.toString()
        )
        val other = QnaRoutes.addQuestion("qna-1", "Mine again?", "access-ana")
        nextPoll()
        polled(2)
        // After stopping, two more intervals pass with a newly approved question, yet only the one
        // earlier approval event remains.
        js.qna.onStopPolling()
        QnaRoutes.approve(other)
        repeat(2) { nextPoll(); Thread.sleep(200) }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("{}"), js.events("QNA_POSTED_QUESTION_APPROVED"))
    }

    @Test
    fun qnaSheetListsVotesAndClosesToJs() {
        init()
        // Seeds a highlighted question, the user's own unapproved one, one with another user's
        // vote, a plain one and an answered one.
        val pinned = QnaRoutes.addQuestion("qna-1", "Is the keynote recorded?", "access-ana", approved = true)
        QnaRoutes.highlight(pinned)
        QnaRoutes.addQuestion("qna-1", "Can I ask two things?", "access-sam")
        val voted = QnaRoutes.addQuestion("qna-1", "Where are the slides?", "access-ana", approved = true)
        QnaRoutes.vote(voted, "access-bo")
        QnaRoutes.addQuestion("qna-1", "Who speaks next?", "access-ana", approved = true)
        QnaRoutes.answer(QnaRoutes.addQuestion("qna-1", "When does it end?", "access-ana", approved = true), "At five.")
        val sheet = JsHost.Result("startQnaBottomSheetDialogFragment")
        js.qna.startQnaBottomSheetDialogFragment("", sheet)
        val top = listOf("Is the keynote recorded?", "Can I ask two things?")
        until { shown().isNotEmpty() }
        // These two stay on top under both orderings, and the answered question is also listed on
        // the asked tab.
        assertEquals(top + listOf("Where are the slides?", "When does it end?", "Who speaks next?"), shown())
        js.screenshot(dialogs().single().window!!.decorView, "qna-sheet-asked")

        // The count shows 2 at once, before the server is seen to hold both voters.
        compose.onNodeWithText("▲ 1").performClick()
        compose.onNodeWithText("▲ 2").assertExists()
        js.idleUntil { QnaRoutes.votes(voted) == setOf("access-bo", "access-sam") }
        compose.onNodeWithText("Most voted").performClick()
        until { shown() == top + listOf("When does it end?", "Who speaks next?", "Where are the slides?") }
        compose.onNodeWithText("Answered").performClick()
        until { shown() == listOf("When does it end?") }
        compose.onNodeWithText("At five.").assertExists()
        js.screenshot(dialogs().single().window!!.decorView, "qna-sheet-answered")

        // Back closes the sheet and settles its promise; four reports follow: a page view, the
        // view-all click, the vote and the close.
        dialogs().single().onBackPressed()
        js.idleUntil { sheet.done }
        assertEquals(
            setOf(
                "biz_page_view/jsonschema/1-0-1{description=VIEW_ALL, action=qna-1} ${entities("SESSION_RING")}",
                click("sub_category=VIEW_ALL, button_type=SESSION_Q&A, description=qna-1"),
                click("sub_category=EMOJI_REACTION, button_type=Q&A, description=qna-1, action=$voted", "Q&A_PAGE"),
                click("sub_category=CLOSE, button_type=Q&A, description=qna-1", "Q&A_PAGE")
            ),
            reports(4)
        )
    }

    @Test
    fun submitQuestionFromTheDialogAndTheSheet() {
        init()
        val submitted = JsHost.Result("showSubmitQuestionDialogFragment")
        js.qna.showSubmitQuestionDialogFragment(submitted)
        ask("Is there a recording?", anonymous = true)
        until { submitted.done }
        // An anonymous submission reports the click, a page view and a system event marked
        // anonymous=true.
        assertNull(submitted.error)
        assertEquals(
            setOf(
                click("sub_category=ASK_A_QUESTION, button_type=SESSION_Q&A, description=qna-1"),
                "biz_page_view/jsonschema/1-0-1{description=ASK_A_QUESTION SESSION_ENGAGEMENT_PANEL_BOTTOM, action=qna-1} ${entities("SESSION_RING")}",
                "system_info/jsonschema/1-0-1{sys_action_description=anonymous=true, sys_action_name=ASK_A_QUESTION, action=qna-1} ${entities("Q&A_PAGE")}"
            ),
            reports(3)
        )
        js.qna.startQnaBottomSheetDialogFragment("", JsHost.Result("startQnaBottomSheetDialogFragment"))
        waitFor("Is there a recording?")
        // The new question shows as anonymous and awaiting approval.
        compose.onNodeWithText("Anonymous").assertExists()
        compose.onNodeWithText("Awaiting approval").assertExists()

        // Clearing the stub's data makes the next submissions fail: the sheet shows an error, and
        // the dialog's promise is rejected.
        QnaRoutes.reset()
        compose.onNodeWithText("Ask a question").performClick()
        ask("Are there more talks?")
        waitFor("Your question could not be sent")
        (dialogs().first() as BottomSheetDialog).behavior.state = BottomSheetBehavior.STATE_EXPANDED
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        js.screenshot(dialogs().first().window!!.decorView, "qna-sheet-submit-error")
        // Closes every dialog, so the next submit dialog is the only one open.
        dialogs().forEach { it.onBackPressed() }
        val failed = JsHost.Result("showSubmitQuestionDialogFragment")
        js.qna.showSubmitQuestionDialogFragment(failed)
        ask("Are there more talks?")
        until { failed.done }
        assertEquals("QNA_SUBMIT_QUESTION_ERROR", failed.error)
    }

    @Test
    fun voteRolledBackWhenTheServerRefusesIt() {
        init()
        val question = QnaRoutes.addQuestion("qna-1", "Vote?", "access-ana", approved = true)
        js.qna.startQnaBottomSheetDialogFragment("", JsHost.Result("startQnaBottomSheetDialogFragment"))
        waitFor("Vote?")
        // The activity-scoped QnaViewModel, read directly.
        val viewModel = ViewModelProvider(js.activity)[QnaViewModel::class.java]
        QnaRoutes.vote(question, "access-sam")
        // The vote shows at once as liked with a count of 1; the until then waits for the state to
        // return to no like and 0.
        viewModel.vote(question)
        assertEquals(setOf(question) to "1", viewModel._userLikesState.value to viewModel._askedVotesCountState.value[question])
        until { emptySet<String>() to "0" == viewModel._userLikesState.value to viewModel._askedVotesCountState.value[question] }
    }
}
