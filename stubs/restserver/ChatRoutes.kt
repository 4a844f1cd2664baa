// Stand-in for the chat endpoints of the REST backend (people service and private channel
// creation): the people of each event, and private channels created on the in-memory ChatServer.
package restserver

import io.getstream.chat.android.client.ChatServer
import io.getstream.chat.android.client.models.User
import java.util.concurrent.CopyOnWriteArrayList
import mockwebserver3.MockResponse
import mockwebserver3.RecordedRequest

object ChatRoutes {

    data class Person(
        val id: Long,
        val providerUserId: String,
        val eventId: String,
        val firstName: String,
        val lastName: String,
        val title: String = "",
        val company: String = "",
        val photoUrl: String = "",
        val geography: String = "",
        val industry: String = "",
        val attendeesId: Long = id,
        val chatId: Long = id,
        val isBlocked: Boolean = false,
    )

    /** The people service's directory. */
    val people = CopyOnWriteArrayList<Person>()

    private data class CreateChannelBody(val userId: Long, val providerUserId: String)

    fun install() {
        RestStubServer.route("POST", "/chat/events/([^/]*)/channels") { request, _ ->
            val body = RestStubServer.body(request, CreateChannelBody::class.java)
            val attendee = people.firstOrNull { it.id == body.userId }
                ?: return@route RestStubServer.error(404, "no attendee ${body.userId}")
            with(attendee) {
                ChatServer.upsertUser(User(providerUserId, mutableMapOf("name" to "$firstName $lastName", "photoUrl" to photoUrl, "title" to title, "company" to company)))
            }
            val members = listOf(body.providerUserId, attendee.providerUserId).sorted()
            val id = "!members-" + members.joinToString("-")
            ChatServer.createChannel("messaging", id, members.associateWith { emptyMap() })
            RestStubServer.json(200, mapOf("id" to id))
        }
        RestStubServer.route("GET", "/people/users/([^/]+)/profile") { _, match ->
            val person = people.firstOrNull { it.providerUserId == match.groupValues[1] }
                ?: return@route RestStubServer.error(404, "no user ${match.groupValues[1]}")
            RestStubServer.json(200, mapOf("userProfileId" to person.id))
        }
        RestStubServer.route("GET", "/people/events/([^/]*)/attendees", ::attendees)
    }

    /** A page of the event's attendees whose name, title or company holds the search text. */
    fun attendees(request: RecordedRequest, match: MatchResult): MockResponse {
        val search = request.url.queryParameter("search").orEmpty()
        val page = request.url.queryParameter("page")?.toIntOrNull() ?: 0
        val size = request.url.queryParameter("size")?.toIntOrNull() ?: 20
        val found = people.filter { person ->
            person.eventId == match.groupValues[1] &&
                listOf("${person.firstName} ${person.lastName}", person.title, person.company).any { it.contains(search, ignoreCase = true) }
        }
        return RestStubServer.json(200, found.drop(page * size).take(size))
    }
}
