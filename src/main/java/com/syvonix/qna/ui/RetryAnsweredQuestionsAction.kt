/*
 * Wraps the view model as a no-argument function; each call runs fetchAnsweredQuestion.
 */
package com.syvonix.qna.ui

import com.syvonix.qna.viewmodels.QnaViewModel

internal class RetryAnsweredQuestionsAction(private val model: QnaViewModel) : () -> Unit {
    override fun invoke() {
        model.fetchAnsweredQuestion()
    }
}
