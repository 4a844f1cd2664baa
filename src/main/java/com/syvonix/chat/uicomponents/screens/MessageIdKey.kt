package com.syvonix.chat.uicomponents.screens

import com.syvonix.chat.model.ui.MessageUiState

/**
 * Message id key selector
 *
 * This is the key selector for the message id
 */
internal object MessageIdKey : (Int, MessageUiState) -> Any {
    /**
     * The index is ignored, so keys follow messageId and ids must be unique.
     */
    override fun invoke(index: Int, item: MessageUiState): Any = item.messageId
}
