/*
 * Progress states for joining session channels, from idle to success or error.
 */
package com.syvonix.chat.usecases

sealed class JoinSessionChannelsUiState {
    object Idle : JoinSessionChannelsUiState()
    object Success : JoinSessionChannelsUiState()
    object Error : JoinSessionChannelsUiState()
}
