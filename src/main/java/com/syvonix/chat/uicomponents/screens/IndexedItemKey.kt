package com.syvonix.chat.uicomponents.screens

import com.syvonix.chat.model.ui.MessageUiState

// Maps a list index to the key of the item at that index
class IndexedItemKey(
    private val key: (Int, MessageUiState) -> Any,
    private val items: List<MessageUiState>,
) : (Int) -> Any {
    /**
     * Throws IndexOutOfBoundsException when index is outside items, so only valid list indices may
     * be passed.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
