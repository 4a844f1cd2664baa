/*
 * Supplies lazy-list item keys from each question's id and ignores the index.
 */
package com.syvonix.qna.ui.tabs

import com.syvonix.qna.models.uimodels.QuestionUiModel

internal object QuestionKey : (Int, QuestionUiModel) -> Any {
    override fun invoke(index: Int, item: QuestionUiModel) = item.id
}
