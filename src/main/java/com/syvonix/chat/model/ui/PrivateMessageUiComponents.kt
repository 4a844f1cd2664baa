/*
 * Corner radii and paddings of a private message bubble, as Compose Dp values, one for each side.
 */
package com.syvonix.chat.model.ui

import androidx.compose.ui.unit.Dp

data class PrivateMessageUiComponents(
    val topStartBubbleCorner: Dp,
    val topEndBubbleCorner: Dp,
    val bottomStartBubbleCorner: Dp,
    val bottomEndBubbleCorner: Dp,
    val paddingStart: Dp,
    val paddingTop: Dp,
    val paddingEnd: Dp,
    val paddingBottom: Dp,
)
