/*
 * Reports the outcome of joining session channels to the module. Success sends the init event with
 * true and then sets up the session channels manager, Error sends it with false, and Idle does
 * nothing.
 */
package com.dalteza.events.chat

import com.syvonix.chat.usecases.JoinSessionChannelsUiState
import kotlinx.coroutines.flow.FlowCollector

internal class JoinSessionChannelsCollector(private val chatModule: ChatManagerNativeModule) :
    FlowCollector<JoinSessionChannelsUiState> {
    override suspend fun emit(value: JoinSessionChannelsUiState) {
        when (value) {
            is JoinSessionChannelsUiState.Success -> {
                chatModule.sendSessionChannelsInitEvent(isSuccess = true)
                chatModule.initSessionChannelsManager()
            }
            is JoinSessionChannelsUiState.Error -> chatModule.sendSessionChannelsInitEvent(isSuccess = false)
            is JoinSessionChannelsUiState.Idle -> Unit
        }
    }

}
