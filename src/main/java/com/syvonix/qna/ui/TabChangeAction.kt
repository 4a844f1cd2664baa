package com.syvonix.qna.ui

import com.syvonix.qna.viewmodels.QnaViewModel

internal class MainScreenMainScreenClosure3x1x2x1x1x1x1(private val model: QnaViewModel) : (Int) -> Unit {
    override fun invoke(p1: Int) {
        model.onTabClicked(p1)
    }
}
