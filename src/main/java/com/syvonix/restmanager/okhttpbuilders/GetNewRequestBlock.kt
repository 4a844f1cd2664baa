/*
 * Refreshes the tokens after a failed response and rebuilds that response's request so it can be
 * sent again. It calls the refresh endpoint through safeApiCall with Dispatchers.IO. It returns
 * null when the call fails or gives no access token. Otherwise it saves the new pair and copies
 * the request with the new bearer token and a RetryCount one above retryCount, so 0 becomes 1.
 */
package com.syvonix.restmanager.okhttpbuilders

import com.syvonix.restmanager.restapi.ResultApi
import com.syvonix.restmanager.restapi.safeApiCall
import com.syvonix.restmanager.token.TokenManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import okhttp3.Request
import okhttp3.Response

internal class GetNewRequestBlock(
    private val response: Response,
    private val retryCount: Int
) : suspend (CoroutineScope) -> Request? {
    override suspend fun invoke(scope: CoroutineScope): Request? {
        val tokens = safeApiCall(Dispatchers.IO) { RefreshAuthenticator.refreshTokenApi.refreshToken() }
        if (tokens !is ResultApi.Success || tokens.value.accessToken == null) return null
        // A reply without a refresh token keeps the stored one, and falls back to an empty string
        // when none is stored.
        TokenManager.saveTokens(tokens.value.refreshToken ?: TokenManager.getTokenBundle()?.refreshToken ?: "", tokens.value.accessToken)
        return response.request
            .newBuilder()
            .header("Authorization", "Bearer ${tokens.value.accessToken}")
            .header("RetryCount", (retryCount + 1).toString())
            .build()
    }
}
