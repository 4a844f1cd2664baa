/*
 * Screen states for a channel request: a success carrying the channel's id, or an error.
 */
package com.syvonix.chat.usecases

data class ChannelDetailsState(val id: String?)

sealed class ChannelDetailsUiState {
    data class Success(val channelDetailsState: ChannelDetailsState) : ChannelDetailsUiState()
    object Error : ChannelDetailsUiState()
}
