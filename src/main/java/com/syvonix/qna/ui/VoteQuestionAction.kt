/*
 * Function object that passes each String it receives to the view model's vote method.
 */
package com.syvonix.qna.ui

import com.syvonix.qna.viewmodels.QnaViewModel

internal class VoteQuestionAction(private val model: QnaViewModel) : (String) -> Unit {
    override fun invoke(p1: String) {
        model.vote(p1)
    }
}
