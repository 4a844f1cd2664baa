/*
 * Graphics-layer block that copies a State's value into the layer's shadow elevation each time the
 * block runs.
 */
package com.syvonix.qna.ui.tabs

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope

internal class HeaderShadowElevation(
    private val position: State<Float>
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(scope: GraphicsLayerScope) {
        scope.shadowElevation = position.value
    }
}
