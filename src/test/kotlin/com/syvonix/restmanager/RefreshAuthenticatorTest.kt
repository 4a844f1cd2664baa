package com.syvonix.restmanager

import com.syvonix.restmanager.token.TokenManager
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Test
import restserver.RestStubServer

class RefreshAuthenticatorTest {
    private val baseUrl = RestStubServer.start()
    /**
     * Written from the route handler and read by the test, hence a thread-safe list.
     */
    private val seen = CopyOnWriteArrayList<String>()

    /**
     * Returns the status of the final response, after any retries made by the client; use closes
     * the body.
     */
    private fun call(path: String) = RestManager().retrofitMicroService.callFactory()
        .newCall(Request.Builder().url(baseUrl + path).build()).execute().use { it.code }

    @Test
    fun unauthorisedCallsAreRetriedWithTheCurrentOrARefreshedToken() {
        RestStubServer.route("GET", "/ping") { request, _ ->
            seen.add(request.headers["Authorization"]!!)
            // The first request finds the tokens already replaced by a1, as if another call had
            // refreshed them, and is then refused.
            if (seen.size == 1) {
                TokenManager.saveTokens("r1", "a1")
                RestStubServer.error(401, "expired")
            } else {
                RestStubServer.json(200, "pong")
            }
        }
        TokenManager.saveTokens("r0", "a0")
        // sent with a0, refused while a1 became current: retried with a1, no refresh
        assertEquals(200, call("ping"))
        assertEquals(listOf("Bearer a0", "Bearer a1"), seen)
        // The refresh token is still r1, so no refresh call was made.
        assertEquals("r1", TokenManager.getTokenBundle()?.refreshToken)

        // the current token is refused: refreshed through RefreshTokenApi, then retried with the new one
        RestStubServer.expire("a1")
        assertEquals(200, call("ping"))
        val refreshed = TokenManager.getTokenBundle()!!
        assertEquals("Bearer ${refreshed.accessToken}", seen.last())
        // The new access token comes from the stub server's refresh route, which gives it this
        // prefix.
        assertEquals(true, refreshed.accessToken!!.startsWith("access-"))

        // the refresh answered with an access token only: the refresh token is kept for the next refresh
        RestStubServer.expire(refreshed.accessToken!!)
        assertEquals(200, call("ping"))
        // The refresh gave no refresh token, so r1 was kept.
        assertEquals("r1", TokenManager.getTokenBundle()?.refreshToken)
    }

    @Test
    fun givesUpOnceTheRetryCountPassesTwo() {
        RestStubServer.route("GET", "/locked") { request, _ ->
            seen.add(request.headers["RetryCount"] ?: "0")
            RestStubServer.error(401, "locked")
        }
        TokenManager.saveTokens("r9", "a9")
        assertEquals(401, call("locked"))
        // The first request plus three retries numbered 1 to 3; the fourth 401 is returned as is.
        assertEquals(listOf("0", "1", "2", "3"), seen)
    }
}
