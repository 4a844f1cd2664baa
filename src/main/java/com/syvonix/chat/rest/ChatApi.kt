/*
 * Retrofit definitions for the chat backend. They create a private channel in an event, look up a
 * user's profile id by provider id, and page an event's attendees by search text.
 */
package com.syvonix.chat.rest

import com.syvonix.chat.usecases.ChannelDetailsState
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

data class CreateChannelRequest(val userId: Long, val providerUserId: String)

data class UserProfileIdResponse(val userProfileId: Long?)

/**
 * Every field except id may be null in a response.
 */
data class AttendeeResponse(
    val id: Long,
    val chatId: Long?,
    val attendeesId: Long?,
    val photoUrl: String?,
    val firstName: String?,
    val lastName: String?,
    val company: String?,
    val title: String?,
    val geography: String?,
    val industry: String?,
    val isBlocked: Boolean?,
)

interface ChatApi {
    @POST("chat/events/{eventId}/channels")
    suspend fun createPrivateChannel(@Path("eventId") eventId: String, @Body request: CreateChannelRequest): ChannelDetailsState

    @GET("people/users/{providerUserId}/profile")
    suspend fun getUserProfileId(@Path("providerUserId") providerUserId: String): UserProfileIdResponse

    /**
     * page and size are sent as query parameters. As a suspend Retrofit call, it throws on a
     * non-2xx reply.
     */
    @GET("people/events/{eventId}/attendees")
    suspend fun getAttendees(
        @Path("eventId") eventId: String,
        @Query("search") search: String,
        @Query("page") page: Int,
        @Query("size") size: Int
    ): List<AttendeeResponse>
}
