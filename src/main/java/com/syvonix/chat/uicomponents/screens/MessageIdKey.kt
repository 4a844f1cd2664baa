package com.syvonix.chat.uicomponents.screens

import com.syvonix.chat.model.ui.MessageUiState

internal object MessageIdKey : (Int, MessageUiState) -> Any {
    override fun invoke(index: Int, item: MessageUiState): Any = item.messageId
}
