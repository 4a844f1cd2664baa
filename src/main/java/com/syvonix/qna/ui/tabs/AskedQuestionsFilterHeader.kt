/*
 * Draws the sticky filter header of the asked-questions list. A full-width Surface in the theme
 * background color wraps the Filter control, which gets the current filter, colors and click
 * callback. The Surface's graphics layer is set by a HeaderShadowElevation block built from the
 * position state given at construction.
 */
package com.syvonix.qna.ui.tabs

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer

import com.syvonix.qna.theme.QnaColorsUiModel
import com.syvonix.qna.ui.views.Filter
import com.syvonix.qna.viewmodels.QuestionFilters

internal class AskedQuestionsFilterHeader(
    private val positionDelegate: State<Float>,
    private val selectedFilter: QuestionFilters,
    private val qnaColors: QnaColorsUiModel,
    private val onFilterClick: () -> Unit,
) {
    @Composable
    operator fun invoke(stickyHeader: LazyItemScope) {
        run {
            val modifier = Modifier.fillMaxWidth()
            val position = positionDelegate
            // The graphics-layer block is recreated only when the position state changes
            val remembered = remember(position) {
                // The key is the State object itself, not its Float value, so a new value in the
                // same State keeps this block. Only a different State instance rebuilds it.
                HeaderShadowElevation(position)
            }
            // The modifier keeps fillMaxWidth and adds the remembered block as the Surface's
            // graphics layer.
            Surface(
                modifier.graphicsLayer(remembered),
                color = MaterialTheme.colors.background,
            ) {
                run {
                        Filter(
                            selectedFilter = selectedFilter,
                            qnaColors = qnaColors,
                            onFilterClick = onFilterClick,
                        )
                }
            }
        }
    }
}
