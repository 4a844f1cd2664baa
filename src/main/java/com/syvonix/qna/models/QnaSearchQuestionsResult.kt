/*
 * One page of question search results as returned by the server.
 */
package com.syvonix.qna.models

data class QnaSearchQuestionsResult(
    val entities: List<Question>?,
    val totalSize: Int?,
    val offset: Int?
)
