/*
 * Loading state of a channel list: idle, loading, or failed with the reason for the failure.
 */
package com.syvonix.chat.moderators

sealed class ChannelLoadingState {
    object Idle : ChannelLoadingState()
    object Loading : ChannelLoadingState()
    data class Error(val channelsError: ChannelsError) : ChannelLoadingState()
}

enum class ChannelsError {
    StreamConnectionError,
    QueryChannelsError
}
