/*
 * Non-null form of a question used by the views, adding a display fullName, a subtitle and a
 * QuestionType tag to the server fields; voteCount stays text and views may show a locally held
 * count instead.
 */
package com.syvonix.qna.models.uimodels

import com.syvonix.qna.usecases.QuestionType

data class QuestionUiModel(
    val id: String,
    val accountId: Long,
    val eventId: Long,
    val qnaId: String,
    val text: String,
    val status: String,
    val askedBy: Long,
    val askedByType: String,
    val firstName: String,
    val lastName: String,
    val title: String,
    val company: String,
    val photoURL: String,
    val anonymous: Boolean,
    val answerLive: Boolean,
    val answered: Boolean,
    val answerText: String,
    val answeredAt: String,
    val created: String,
    val voteCount: String,
    val isVotedByMe: Boolean,
    val fullName: String,
    val subtitle: String,
    val questionType: QuestionType
)
