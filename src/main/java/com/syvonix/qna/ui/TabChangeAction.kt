/*
 * Function object that forwards each Int it receives to the view model's onTabClicked.
 */
package com.syvonix.qna.ui

import com.syvonix.qna.viewmodels.QnaViewModel

internal class TabChangeAction(private val model: QnaViewModel) : (Int) -> Unit {
    override fun invoke(p1: Int) {
        model.onTabClicked(p1)
    }
}
