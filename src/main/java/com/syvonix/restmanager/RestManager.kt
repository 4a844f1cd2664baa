/*
 * Builds the Retrofit instance for the REST services. Bodies go through Gson, an interceptor adds
 * the stored tokens to every request, and OkHttp's authenticator hook is pointed at
 * RefreshAuthenticator for authentication challenges.
 */
package com.syvonix.restmanager

import com.syvonix.restmanager.okhttpbuilders.RefreshAndAccessTokenAuthInterceptor
import com.syvonix.restmanager.okhttpbuilders.RefreshAuthenticator
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RestManager {

    val retrofitMicroService: Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl("https://events.restservice.example/"))
        .addConverterFactory(GsonConverterFactory.create())
        .client(
            OkHttpClient().newBuilder()
                .addInterceptor(RefreshAndAccessTokenAuthInterceptor())
                .authenticator(RefreshAuthenticator)
                .build()
        )
        .build()

    companion object {
        /** System property that points every REST base URL at another server. */
        const val BASE_URL_PROPERTY = "syvonix.rest.url"

        // The system property wins over the default whenever it is set; Retrofit rejects a base
        // URL whose path does not end in a slash.
        fun baseUrl(default: String): String = System.getProperty(BASE_URL_PROPERTY) ?: default
    }
}
