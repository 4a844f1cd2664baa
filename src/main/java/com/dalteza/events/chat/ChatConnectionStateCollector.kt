/*
 * Turns each connection state from the chat stream into a CHAT_INIT event for the React Native
 * side. Connected sends chatInit true and Error sends false, and every other state sends nothing.
 * Only a successful connection then asks the module to start listening for unread conversation
 * events, after the init event has gone out.
 */
package com.dalteza.events.chat

import com.syvonix.chat.stream.StreamConnectionState
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import kotlinx.coroutines.flow.FlowCollector

internal class ChatConnectionStateCollector(private val chatModule: ChatManagerNativeModule) :
    FlowCollector<StreamConnectionState> {
    override suspend fun emit(value: StreamConnectionState) {
        when (value) {
            StreamConnectionState.Connected -> {
                val params: WritableMap = Arguments.createMap()
                params.putBoolean("chatInit", true)
                chatModule.sendEvent(chatModule.reactApplicationContext, "CHAT_INIT", params)
                chatModule.listenToUnreadConversationsEvents()
            }

            StreamConnectionState.Error -> {
                val params: WritableMap = Arguments.createMap()
                params.putBoolean("chatInit", false)
                chatModule.sendEvent(
                    chatModule.reactApplicationContext,
                    "CHAT_INIT",
                    params
                )
            }
            else -> {}
        }
    }

}
