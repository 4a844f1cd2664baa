package com.syvonix.chat.uicomponents.screens

import com.syvonix.chat.model.ui.MessageUiState

/**
 * Indexed item key function
 *
 * This is the key function for the indexed item
 */
class SessionChatScreenSessionChatScreenInvokeInlinedItemsIndexedClosure3x1x2x1x1(
    private val key: Function2<Int, MessageUiState, Any>,
    private val items: List<MessageUiState>
) : Function1<Int, Any> {
    override fun invoke(
        index: Int,
    ) = key(index, items[index])
}
