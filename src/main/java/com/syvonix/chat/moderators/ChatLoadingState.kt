/*
 * Loading state of a message list: idle, first load, next page, no more pages, or failed with a
 * reason.
 */
package com.syvonix.chat.moderators

sealed class ChatLoadingState {
    object Idle : ChatLoadingState()
    object Loading : ChatLoadingState()
    object LoadingMore : ChatLoadingState()
    object LoadingEnd : ChatLoadingState()
    data class Error(val chatError: ChatError) : ChatLoadingState()
}

enum class ChatError {
    StreamConnectionError,
    QueryMessagesError
}
