// Stand-in for the project's REST backend (token refresh, Q&A service, people service, chat
// channel creation), which cannot be had: a small in-memory server on localhost built on okhttp's
// MockWebServer. start() points every REST base URL of the app at it through the system property
// RestManager.BASE_URL_PROPERTY. Access tokens are accepted until expired or refreshed. A seeded
// token stands for a user of its own name; a refresh hands that user on to the access token it
// issues, and the refresh token stays as it is.
package restserver

import com.google.gson.Gson
import com.syvonix.restmanager.RestManager
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import mockwebserver3.Dispatcher
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import mockwebserver3.RecordedRequest

object RestStubServer {
    class Route(val method: String, val path: Regex, val answer: (RecordedRequest, MatchResult) -> MockResponse)

    val gson = Gson()
    private val server = MockWebServer()
    private val routes = CopyOnWriteArrayList<Route>()
    private val expiredAccessTokens = ConcurrentHashMap.newKeySet<String>()
    private val users = ConcurrentHashMap<String, String>()
    private val issuedAccessTokens = AtomicInteger()
    private var started = false

    /** Starts the server once, points the app's REST base URLs at it and returns its base URL. */
    @Synchronized
    fun start(): String {
        if (!started) {
            server.dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest) = answer(request)
            }
            ChatRoutes.install()
            server.start()
            started = true
            QnaRoutes.install()
        }
        // set on every call: each Robolectric sandbox has its own server
        System.setProperty(RestManager.BASE_URL_PROPERTY, server.url("/").toString())
        return server.url("/").toString()
    }

    fun route(method: String, path: String, answer: (RecordedRequest, MatchResult) -> MockResponse) {
        routes.add(0, Route(method, Regex(path), answer))
    }

    /** The server refuses this access token from now on (401). */
    fun expire(accessToken: String) {
        expiredAccessTokens.add(accessToken)
    }

    fun json(code: Int, body: Any?): MockResponse = MockResponse.Builder()
        .code(code)
        .addHeader("Content-Type", "application/json")
        .body(gson.toJson(body))
        .build()

    fun error(code: Int, message: String) = json(code, mapOf("message" to message))

    fun <T> body(request: RecordedRequest, type: Class<T>): T = gson.fromJson(request.body?.utf8() ?: "null", type)

    private fun bearer(request: RecordedRequest) = request.headers["Authorization"]?.removePrefix("Bearer ")

    /** The user the request's access token stands for. */
    fun user(request: RecordedRequest) = bearer(request).orEmpty().let { users[it] ?: it }

    private fun answer(request: RecordedRequest): MockResponse {
        val path = request.url.encodedPath
        if (request.method == "POST" && path == "/auth/refresh") return refresh(request)
        val token = bearer(request)
        if (token.isNullOrEmpty() || token == "null" || token in expiredAccessTokens) {
            return error(401, "access token refused")
        }
        for (route in routes) {
            if (route.method != request.method) continue
            val match = route.path.matchEntire(path) ?: continue
            return route.answer(request, match)
        }
        return error(404, "no route for ${request.method} $path")
    }

    private fun refresh(request: RecordedRequest): MockResponse {
        val refreshToken = request.headers["RefreshToken"]
        if (refreshToken.isNullOrEmpty()) {
            return error(401, "refresh token refused")
        }
        val user = user(request)
        bearer(request)?.let { expiredAccessTokens.add(it) }
        val n = issuedAccessTokens.incrementAndGet()
        users["access-$n"] = user
        return json(200, mapOf("accessToken" to "access-$n"))
    }
}
