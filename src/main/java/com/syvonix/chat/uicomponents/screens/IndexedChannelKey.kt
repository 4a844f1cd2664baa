/*
 * Turns a key function that takes an index and an item into one that takes only an index, by
 * looking the item up in items; the index must lie within items.
 */
package com.syvonix.chat.uicomponents.screens

import com.syvonix.chat.model.ui.ChannelUiState

internal class IndexedChannelKey(
    private val key: (Int, ChannelUiState) -> Any,
    private val items: List<ChannelUiState>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
