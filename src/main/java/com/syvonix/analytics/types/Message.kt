/*
 * Message property key names and the text message type, kept as compile-time constants in objects
 * nested under a sealed class.
 */
package com.syvonix.analytics.types

sealed class Message {

    object Values : Message() {
        const val TEXT = "TEXT"
    }

    object Keys : Message() {
        const val MESSAGE_TYPE = "message_type"
        const val EMOJI_TYPE = "emoji_type"
        const val MESSAGE_ID = "message_id"
        const val PARENT_ID = "parent_id"
        const val IS_PINNED = "is_pinned"
    }
}
