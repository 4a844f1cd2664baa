package com.syvonix.chat.uicomponents.screens

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope

/**
 * Scrolls to the top of the list in a coroutine scope
 *
 * @param [coroutineScope] The coroutine scope to use for the scrolling
 * @param [listState] The [LazyListState] of the list to scroll
 */
internal class ScrollToTopEffect(
    private val coroutineScope: CoroutineScope,
    private val listState: LazyListState,
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is ignored; scrolling to position 0 runs in the coroutineScope given at
     * construction.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        scrollToPosition(coroutineScope, listState, 0)
    }
}
