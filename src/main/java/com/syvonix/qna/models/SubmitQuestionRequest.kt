/*
 * Body of the POST that submits a new question, with its anonymity flag.
 */
package com.syvonix.qna.models

data class SubmitQuestionRequest(
    val sessionId: String,
    val text: String,
    val anonymous: Boolean
)
