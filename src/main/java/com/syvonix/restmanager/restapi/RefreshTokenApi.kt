/*
 * Retrofit endpoint that posts to auth/refresh and returns a new token pair.
 */
package com.syvonix.restmanager.restapi

import com.syvonix.restmanager.token.TokenBundle
import retrofit2.http.POST

interface RefreshTokenApi {
    @POST("auth/refresh")
    suspend fun refreshToken(): TokenBundle
}
