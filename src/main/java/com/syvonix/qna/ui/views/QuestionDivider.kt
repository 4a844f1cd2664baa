package com.syvonix.qna.ui.views

import androidx.compose.material.Divider
import androidx.compose.runtime.Composable

// index: whether the question is the last one, which has no divider under it
@Composable
fun QuestionDivider(index: Boolean) {
    // true draws nothing, false draws one divider.
    if (!index) Divider()
}
