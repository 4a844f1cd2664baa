/*
 * Retrofit interface for the Q&A REST endpoints: loading a session's Q&A settings, searching
 * questions with a filter, sort and page size, fetching the highlighted question, adding and
 * removing a vote, and submitting a question. Every method suspends, so callers run it from a
 * coroutine; the use cases wrap each call in safeApiCall.
 */
package com.syvonix.qna.rest

import com.syvonix.qna.models.QnaSearchQuestionsResult
import com.syvonix.qna.models.QnaSessionDetails
import com.syvonix.qna.models.Question
import com.syvonix.qna.models.SubmitQuestionRequest
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface QnaApi {
    /**
     * The second argument is named qnaSessionId in Kotlin but fills the sessionId placeholder of
     * the path.
     */
    @GET("qna/events/{eventId}/sessions/{sessionId}")
    suspend fun getQnaBySessionId(
        @Path("eventId") eventId: String,
        @Path("sessionId") qnaSessionId: String
    ): QnaSessionDetails

    @GET("qna/events/{eventId}/qnas/{qnaId}/questions")
    suspend fun searchQuestions(
        @Path("eventId") eventId: String,
        @Path("qnaId") qnaId: String,
        @Query("filter") filter: String,
        @Query("sort") sort: String,
        @Query("size") size: Int
    ): QnaSearchQuestionsResult

    @GET("qna/events/{eventId}/qnas/{qnaId}/questions/highlighted")
    suspend fun getHighlightedQuestion(@Path("eventId") eventId: String, @Path("qnaId") qnaId: String): Question

    /**
     * Voting and unvoting share one path and differ only by HTTP method, POST adding the vote and
     * DELETE removing it.
     */
    @POST("qna/events/{eventId}/qnas/{qnaId}/questions/{questionId}/votes")
    suspend fun upVoteQuestion(
        @Path("eventId") eventId: String,
        @Path("qnaId") qnaId: String,
        @Path("questionId") questionId: String
    )

    @DELETE("qna/events/{eventId}/qnas/{qnaId}/questions/{questionId}/votes")
    suspend fun downVoteQuestion(
        @Path("eventId") eventId: String,
        @Path("qnaId") qnaId: String,
        @Path("questionId") questionId: String
    )

    @POST("qna/events/{eventId}/qnas/{qnaId}/questions")
    suspend fun submitQuestion(
        @Path("eventId") eventId: String,
        @Path("qnaId") qnaId: String,
        @Body request: SubmitQuestionRequest
    ): Question

    /**
     * Query values for searchQuestions; SearchQuestionsUseCase pairs them, for example approved
     * with votes.
     */
    companion object {
        const val FILTER_USER = "user"
        const val FILTER_APPROVED = "approved"
        const val FILTER_ANSWERED = "answered"
        const val SORT_CREATED = "created"
        const val SORT_VOTES = "votes"
    }
}
