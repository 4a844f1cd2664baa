// Stand-in for the Q&A service of the REST backend: sessions, questions (Opened, then Approved),
// per-user votes, answers and the highlighted question, kept in memory, for the user the bearer
// token stands for. Tests and examples seed it and act as the moderator through this object.
package restserver

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import mockwebserver3.RecordedRequest

object QnaRoutes {
    class Session(val eventId: Long, val sessionId: Long, val qnaId: String, val moderatorName: String?, val enableVote: Boolean,
                  val enableQuestionSubmission: Boolean, val enableAnonymousQuestions: Boolean)

    class StoredQuestion(val id: String, val qnaId: String, val eventId: Long, val text: String, val askedBy: String,
                         val anonymous: Boolean, val created: Date, val order: Int) {
        @Volatile var status = OPENED
        @Volatile var answerText: String? = null
        @Volatile var answeredAt: Date? = null
        val votes: MutableSet<String> = ConcurrentHashMap.newKeySet()
    }

    private const val OPENED = "Opened"
    private const val APPROVED = "Approved"
    private const val QUESTIONS_PATH = "/qna/events/(\\d+)/qnas/([^/]+)/questions"
    private val sessions = CopyOnWriteArrayList<Session>()
    private val questions = CopyOnWriteArrayList<StoredQuestion>()
    private val highlighted = ConcurrentHashMap<String, String>()
    private val names = ConcurrentHashMap<String, Pair<String, String>>()
    private val ids = AtomicInteger()

    fun install() {
        RestStubServer.route("GET", "/qna/events/(\\d+)/sessions/(\\d+)") { _, match ->
            sessions.find { it.eventId == match.num(1) && it.sessionId == match.num(2) }?.let {
                RestStubServer.json(200, mapOf("id" to it.qnaId, "eventId" to it.eventId, "sessionId" to it.sessionId,
                    "accountId" to 1, "enableVote" to it.enableVote, "moderatorName" to it.moderatorName,
                    "enableQuestionSubmission" to it.enableQuestionSubmission, "enableAnonymousQuestions" to it.enableAnonymousQuestions))
            } ?: RestStubServer.error(404, "no Q&A for this session")
        }
        RestStubServer.route("GET", QUESTIONS_PATH) { request, match ->
            val user = user(request)
            val url = request.url
            val inQna = questions.filter { it.qnaId == match.groupValues[2] }
            val found = when (url.queryParameter("filter")) {
                "user" -> inQna.filter { it.askedBy == user }
                "approved" -> inQna.filter { it.status == APPROVED && it.id != highlighted[it.qnaId] }
                "answered" -> inQna.filter { it.answerText != null }
                else -> return@route RestStubServer.error(400, "unknown filter")
            }
            val sorted = if (url.queryParameter("sort") == "votes") {
                found.sortedWith(compareByDescending<StoredQuestion> { it.votes.size }.thenByDescending { it.order })
            } else found.sortedByDescending { it.order }
            val page = sorted.take(url.queryParameter("size")?.toInt() ?: sorted.size)
            RestStubServer.json(200, mapOf("entities" to page.map { it.json(user) }, "totalSize" to found.size, "offset" to 0))
        }
        RestStubServer.route("GET", "$QUESTIONS_PATH/highlighted") { request, match ->
            questions.find { it.id == highlighted[match.groupValues[2]] }?.let { RestStubServer.json(200, it.json(user(request))) }
                ?: RestStubServer.error(404, "no highlighted question")
        }
        RestStubServer.route("POST", "$QUESTIONS_PATH/([^/]+)/votes") { request, match -> vote(request, match) { votes, user -> votes.add(user) } }
        RestStubServer.route("DELETE", "$QUESTIONS_PATH/([^/]+)/votes") { request, match -> vote(request, match) { votes, user -> votes.remove(user) } }
        RestStubServer.route("POST", QUESTIONS_PATH) { request, match ->
            val body = RestStubServer.body(request, Map::class.java)
            val text = body["text"] as? String
            if (text.isNullOrBlank()) return@route RestStubServer.error(400, "a question needs a text")
            if (sessions.none { it.qnaId == match.groupValues[2] }) return@route RestStubServer.error(404, "no such Q&A")
            val question = add(match.groupValues[2], match.num(1), text, user(request), body["anonymous"] == true)
            RestStubServer.json(200, question.json(user(request)))
        }
    }

    fun addSession(eventId: Long, sessionId: Long, qnaId: String, moderatorName: String? = null, enableVote: Boolean = true,
                   enableQuestionSubmission: Boolean = true, enableAnonymousQuestions: Boolean = true) {
        sessions.add(Session(eventId, sessionId, qnaId, moderatorName, enableVote, enableQuestionSubmission, enableAnonymousQuestions))
    }

    /** Adds a question as the user [askedBy] would submit it: Opened until approved. */
    fun addQuestion(qnaId: String, text: String, askedBy: String, approved: Boolean = false, anonymous: Boolean = false): String =
        add(qnaId, sessions.find { it.qnaId == qnaId }?.eventId ?: 0, text, askedBy, anonymous)
            .also { if (approved) it.status = APPROVED }.id

    /** The name shown for [user] (a seeded access token); the user itself otherwise. */
    fun addUser(user: String, firstName: String, lastName: String) {
        names[user] = firstName to lastName
    }

    fun approve(questionId: String) {
        find(questionId).status = APPROVED
    }

    fun answer(questionId: String, text: String) {
        find(questionId).apply { answerText = text; answeredAt = Date() }
    }

    fun highlight(questionId: String) {
        highlighted[find(questionId).qnaId] = questionId
    }

    fun vote(questionId: String, user: String) {
        find(questionId).votes.add(user)
    }

    fun votes(questionId: String): Set<String> = find(questionId).votes.toSet()

    fun reset() {
        sessions.clear()
        questions.clear()
        highlighted.clear()
    }

    private fun find(id: String) = questions.first { it.id == id }

    private fun add(qnaId: String, eventId: Long, text: String, askedBy: String, anonymous: Boolean): StoredQuestion {
        val n = ids.incrementAndGet()
        return StoredQuestion("q$n", qnaId, eventId, text, askedBy, anonymous, Date(), n).also { questions.add(it) }
    }

    private fun vote(request: RecordedRequest, match: MatchResult, change: (MutableSet<String>, String) -> Boolean) =
        when {
            questions.none { it.id == match.groupValues[3] && it.status == APPROVED } -> RestStubServer.error(404, "no such question")
            !change(find(match.groupValues[3]).votes, user(request)) -> RestStubServer.error(409, "vote unchanged")
            else -> RestStubServer.json(200, null)
        }

    private fun user(request: RecordedRequest) = RestStubServer.user(request)

    private fun MatchResult.num(group: Int) = groupValues[group].toLong()

    private fun format(date: Date?) = date?.let {
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(it)
    }

    private fun StoredQuestion.json(user: String) = mapOf(
        "id" to id, "qnaId" to qnaId, "eventId" to eventId, "accountId" to 1, "text" to text, "status" to status,
        "askedByType" to "ATTENDEE", "firstName" to if (anonymous) null else names[askedBy]?.first ?: askedBy,
        "lastName" to if (anonymous) "" else names[askedBy]?.second ?: "",
        "title" to null, "company" to null, "anonymous" to anonymous,
        "answered" to (answerText != null), "answerLive" to false, "answerText" to answerText,
        "answeredAt" to format(answeredAt), "created" to format(created), "voteCount" to votes.size.toString(),
        "isVotedByMe" to (user in votes)
    )
}
