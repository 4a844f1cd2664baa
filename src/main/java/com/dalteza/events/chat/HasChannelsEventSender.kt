/*
 * Forwards the result of a channel-presence check to React Native as a HAS_CHANNELS event.
 */
package com.dalteza.events.chat

import com.syvonix.chat.stream.UserChannelsState
import com.facebook.react.bridge.WritableMap

class HasChannelsEventSender(
    private val params: WritableMap,
    private val chatModule: ChatManagerNativeModule
) : UserChannelsState {
    override fun checkHasChannels(hasChannels: Boolean) {
        // The map comes from the constructor and is reused, so each call overwrites the earlier
        // hasChannels value.
        params.putBoolean("hasChannels", hasChannels)
        chatModule.sendEvent(
            chatModule.reactApplicationContext,
            "HAS_CHANNELS",
            params
        )
    }
}
