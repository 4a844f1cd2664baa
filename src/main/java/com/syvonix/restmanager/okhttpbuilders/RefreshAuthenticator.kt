/*
 * Acts as an OkHttp authenticator that answers an authentication challenge by resending the
 * request with a usable bearer token. authenticate reads a RetryCount header to cap retries, then
 * hands off to a synchronized step. That step compares the request's Authorization header with the
 * token held by TokenManager. If they differ, it resends with the stored token. Otherwise it
 * builds a new request through GetNewRequestBlock under runBlocking. The refresh API client is
 * built once, when the object is first initialized.
 */
package com.syvonix.restmanager.okhttpbuilders

import com.syvonix.restmanager.RestManager
import com.syvonix.restmanager.restapi.RefreshTokenApi
import com.syvonix.restmanager.token.TokenManager
import kotlinx.coroutines.runBlocking
import okhttp3.Authenticator
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RefreshAuthenticator : Authenticator {

    /**
     * Assigned in the init block, before any call to authenticate.
     */
    internal lateinit var refreshTokenApi: RefreshTokenApi

    init {
        initRefreshAndAccessTokenApi()
    }

    @Throws(InterruptedException::class)
    override fun authenticate(route: Route?, response: Response): Request? {
        // A missing header counts as 0 and each resend adds one. Counts 0, 1 and 2 are retried, as
        // 1, 2 and 3. A request already marked 3 gets null, which makes OkHttp stop retrying.
        val retryCount = response.request.header("RetryCount")?.toInt() ?: 0
        if (retryCount > 2) {
            return null
        }

        return authenticateRequestUsingFreshAccessToken(response, retryCount)
    }

    // Retries with the current token if the request was sent with an older one, otherwise refreshes it
    @Synchronized
    @Throws(InterruptedException::class)
    private fun authenticateRequestUsingFreshAccessToken(
        response: Response,
        retryCount: Int
    ): Request? {
        val accessToken = TokenManager.getTokenBundle()?.accessToken
        // Because the method is synchronized, another thread may have stored a newer token while
        // this one waited. In that case the request is resent with that token rather than
        // refreshed again.
        if (response.request.header("Authorization") != "Bearer $accessToken".trim()) {
            return response.request
                .newBuilder()
                .header("Authorization", "Bearer $accessToken")
                .header("RetryCount", (retryCount + 1).toString())
                .build()
        }

        // The request already carried the stored token and was still rejected, so a new request is
        // built.
        return getNewRequest(response, retryCount)
    }

    /**
     * Runs GetNewRequestBlock on the calling thread and blocks until it returns a request or null.
     */
    @Throws(InterruptedException::class)
    private fun getNewRequest(
        response: Response,
        retryCount: Int
    ): Request? = runBlocking(block = GetNewRequestBlock(response, retryCount))

    private fun initRefreshTokenApi() {
        val okHttpClient = OkHttpClient()
            .newBuilder()
            .addInterceptor(RefreshTokenAuthInterceptor())
            .build()

        val retrofit = Retrofit.Builder()
            .baseUrl(RestManager.baseUrl("https://api.restservice.example/"))
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttpClient)
            .build()

        refreshTokenApi = retrofit.create(RefreshTokenApi::class.java)
    }

    /**
     * The refresh client carries RefreshAndAccessTokenAuthInterceptor, and its base URL is
     * whatever RestManager.baseUrl returns for the address passed in.
     */
    private fun initRefreshAndAccessTokenApi() {
        val okHttpClient = OkHttpClient()
            .newBuilder()
            .addInterceptor(RefreshAndAccessTokenAuthInterceptor())
            .build()

        val retrofit = Retrofit.Builder()
            .baseUrl(RestManager.baseUrl("https://events.restservice.example/"))
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttpClient)
            .build()

        refreshTokenApi = retrofit.create(RefreshTokenApi::class.java)
    }
}
