/*
 * Callable used as a click handler that scrolls the chat list to index 0 through scrollToPosition,
 * then clears the shared new-messages bubble flag so the bubble hides.
 */
package com.syvonix.chat.uicomponents.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class ScrollToLatestAction(
    private val coroutineScope: CoroutineScope,
    private val listState: LazyListState,
    private val showNewMessagesBubble: MutableState<Boolean>
): () -> Unit {
    override fun invoke() {
        scrollToPosition(coroutineScope, listState, 0)
        showNewMessagesBubble.value = false
    }
}
