/*
 * Rewrites single entries in a message list flow supplied by the caller: it marks a message
 * deleted, raises a parent's reply count and checks membership, matching entries by message id.
 * Each update changes a copy of the entry, puts the copy into a new list at the same index and
 * assigns that list, so the flow gets a new value. No lock is taken here.
 */
package com.syvonix.chat.moderators

import com.syvonix.chat.model.ui.MessageType
import com.syvonix.chat.model.ui.MessageUiState
import io.getstream.chat.android.client.events.MessageDeletedEvent
import io.getstream.chat.android.client.models.Message
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow

class MessagesOperationModerator @Inject constructor() {

    fun markMessageAsDeleted(
        messagesState: MutableStateFlow<ArrayList<MessageUiState>>,
        chatEvent: MessageDeletedEvent
    ) {
        val messageIndex = messagesState.value.indexOfFirst { it.messageId == chatEvent.message.id }
        // A deletion for a message that is not in the list is ignored.
        if (messageIndex == -1) return
        ArrayList<MessageUiState>().let {
            it.addAll(messagesState.value)
            val updatedMessage = it[messageIndex].copy().apply { this.type = MessageType.Deleted }
            it.removeAt(messageIndex)
            it.add(messageIndex, updatedMessage)
            messagesState.value = it
        }
    }

    fun updateMessageRepliesCount(
        messagesState: MutableStateFlow<ArrayList<MessageUiState>>,
        newMessage: Message
    ) {
        val parentIndex = messagesState.value.indexOfFirst { it.messageId == newMessage.parentId }
        // If no loaded message has the new message's parentId, the list stays unchanged and
        // nothing is emitted.
        if (parentIndex == -1) return
        val parentMessage = messagesState.value[parentIndex].copy().apply {
            this.replyCount++
        }
        ArrayList<MessageUiState>().let {
            it.addAll(messagesState.value)
            it.removeAt(parentIndex)
            it.add(parentIndex, parentMessage)
            messagesState.value = it
        }
    }

    fun messagesContains(
        messagesState: MutableStateFlow<ArrayList<MessageUiState>>,
        newMessage: Message
    ): Boolean =
        messagesState.value.any { it.messageId == newMessage.id }
}
