/*
 * Sub-category values as compile-time string constants; OPEN_CHANNEL, EMOJI_REACTION and
 * CHAT_REPLY repeat the Action.Values strings exactly.
 */
package com.syvonix.analytics.types

sealed class SubCategory {

    object Values : SubCategory() {
        const val OPEN_CHANNEL = "OPEN_CHANNEL"
        const val CARD = "CARD"
        const val VIEW_ALL = "VIEW_ALL"
        const val CLOSE = "CLOSE"
        const val EMOJI_REACTION = "EMOJI_REACTION"
        const val CHAT_REPLY = "CHAT_REPLY"
        const val ASK_A_QUESTION = "ASK_A_QUESTION"
    }
}
