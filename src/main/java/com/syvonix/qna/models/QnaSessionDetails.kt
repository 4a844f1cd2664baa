/*
 * Q&A configuration of a session as returned by the server, where every field may be absent.
 */
package com.syvonix.qna.models

data class QnaSessionDetails(
    val id: String?,
    val accountId: Long?,
    val eventId: Long?,
    val sessionId: Long?,
    val enableVote: Boolean?,
    val moderatorName: String?,
    val enableQuestionSubmission: Boolean?,
    val enableAnonymousQuestions: Boolean?
)
