/*
 * String constants for action values, namespaced under a sealed class.
 */
package com.syvonix.analytics.types

sealed class Action {

    object Values : Action() {
        const val OPEN_CHANNEL = "OPEN_CHANNEL"
        const val CHAT_REPLY = "CHAT_REPLY"
        const val EMOJI_REACTION = "EMOJI_REACTION"
    }
}
