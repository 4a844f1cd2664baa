package com.syvonix.qna.ui.tabs

import com.syvonix.qna.models.uimodels.QuestionUiModel
import kotlin.jvm.functions.Function2

internal object QuestionKey : Function2<Int, QuestionUiModel, Any> {
    override fun invoke(index: Int, item: QuestionUiModel) = item.id
}
