/*
 * Receives the answer of StreamChat.hasChannels: whether any private channel has messages.
 */
package com.syvonix.chat.stream

interface UserChannelsState {
    fun checkHasChannels(hasChannels: Boolean)
}
