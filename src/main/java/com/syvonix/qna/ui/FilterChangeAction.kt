/*
 * Function object that hands each QuestionFilters value it receives to the view model's
 * setSearchAskedQuestionsFilter.
 */
package com.syvonix.qna.ui

import com.syvonix.qna.viewmodels.QnaViewModel
import com.syvonix.qna.viewmodels.QuestionFilters

internal class FilterChangeAction(private val model: QnaViewModel) : (QuestionFilters) -> Unit {
    override fun invoke(p1: QuestionFilters) {
        model.setSearchAskedQuestionsFilter(p1)
    }
}
