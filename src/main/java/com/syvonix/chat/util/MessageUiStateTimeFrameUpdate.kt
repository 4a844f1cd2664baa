/*
 * Recomputes each message's display time from its creation date.
 */
package com.syvonix.chat.util

import com.syvonix.chat.ChatApp
import com.syvonix.chat.model.ui.MessageUiState

object MessageUiStateTimeFrameUpdate {
    /**
     * Builds a new list of copies, so the list passed in is left unchanged.
     */
    fun updateTimeFrames(messages: ArrayList<MessageUiState>): ArrayList<MessageUiState> =
        messages.mapTo(ArrayList()) { it.copy(timeText = DateHelper.getChatTimeFormat(it.createdAt, ChatApp.appContext)) }
}
