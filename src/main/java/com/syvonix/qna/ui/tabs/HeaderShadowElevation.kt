package com.syvonix.qna.ui.tabs

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope

internal class QuestionsAskedTabAskedQuestionsLazyListClosure3x1x1x1(
    private val position: State<Float>
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(scope: GraphicsLayerScope) {
        scope.shadowElevation = position.value
    }
}
