package com.syvonix.restmanager.okhttpbuilders

import com.syvonix.restmanager.token.TokenManager
import okhttp3.Interceptor
import okhttp3.Response

/** Sends the refresh token as the bearer token. */
class RefreshTokenAuthInterceptor : Interceptor {
    /**
     * header replaces any Authorization already on the request.
     */
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(
        chain.request().newBuilder()
            .header("Authorization", "Bearer ${TokenManager.getTokenBundle()?.refreshToken}")
            .build()
    )
}

/** Sends the access token as the bearer token and the refresh token beside it. */
class RefreshAndAccessTokenAuthInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(
        chain.request().newBuilder()
            .header("Authorization", "Bearer ${TokenManager.getTokenBundle()?.accessToken}")
            .header("RefreshToken", TokenManager.getTokenBundle()?.refreshToken ?: "")
            .build()
    )
}
