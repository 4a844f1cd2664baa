package com.syvonix.qna.ui.tabs

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.graphicsLayer

import com.syvonix.qna.theme.QnaColorsUiModel
import com.syvonix.qna.ui.views.Filter
import com.syvonix.qna.viewmodels.QuestionFilters

import kotlin.jvm.functions.Function3

internal class QuestionsAskedTabAskedQuestionsLazyListClosure3x1(
    private val positionDelegate: State<Float>,
    private val selectedFilter: QuestionFilters,
    private val qnaColors: QnaColorsUiModel,
    private val onFilterClick: () -> Unit,
    private val dirty: Int,
) : Function3<LazyItemScope, Composer, Int, Unit> {
    @Composable
    override fun invoke(stickyHeader: LazyItemScope, tabsComposer: Composer, changed: Int) {
        if (changed and 81 xor 16 != 0 || !tabsComposer.skipping) {
            val modifier = Modifier.fillMaxWidth()
            val position = positionDelegate
            tabsComposer.startReplaceableGroup(-3686930)
            sourceInformation(tabsComposer, "C(remember)P(1):Composables.kt#9igjgp")
            val invalid = tabsComposer.changed(position)
            var remembered = tabsComposer.rememberedValue()
            // The graphics-layer block is recreated only when the position state changes
            if (invalid || remembered == Composer.Companion.Empty) {
                remembered = QuestionsAskedTabAskedQuestionsLazyListClosure3x1x1x1(position)
                tabsComposer.updateRememberedValue(remembered)
            }
            tabsComposer.endReplaceableGroup()
            Surface(
                modifier.graphicsLayer(remembered as (GraphicsLayerScope) -> Unit),
                null,
                MaterialTheme.colors.background,
                0L,
                null,
                0f,
                composableLambda(tabsComposer, -819891451, true) { surfaceComposer: Composer, surfaceChanged: Int ->
                    if (surfaceChanged and 11 xor 2 != 0 || !surfaceComposer.skipping) {
                        Filter(
                            selectedFilter = selectedFilter,
                            qnaColors = qnaColors,
                            onFilterClick = onFilterClick,
                            surfaceComposer,
                            dirty shl 3 and 896 or (dirty shr 6 and 14) or (dirty shr 21 and 112)
                        )
                    } else {
                        surfaceComposer.skipToGroupEnd()
                    }
                },
                tabsComposer,
                1572864,
                58
            )
        } else {
            tabsComposer.skipToGroupEnd()
        }
    }
}
