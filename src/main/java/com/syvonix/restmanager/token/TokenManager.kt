/*
 * Keeps one process-wide token pair, which is null until the first save; the volatile field lets
 * every thread read the latest saved pair.
 */
package com.syvonix.restmanager.token

data class TokenBundle(val accessToken: String?, val refreshToken: String?)

object TokenManager {
    @Volatile
    private var tokenBundle: TokenBundle? = null

    fun saveTokens(refreshToken: String, accessToken: String) {
        tokenBundle = TokenBundle(accessToken = accessToken, refreshToken = refreshToken)
    }

    fun getTokenBundle(): TokenBundle? = tokenBundle
}
