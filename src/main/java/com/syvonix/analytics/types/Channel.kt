/*
 * Channel property key names and channel type values, kept as compile-time constants in objects
 * nested under a sealed class.
 */
package com.syvonix.analytics.types

sealed class Channel {

    object Keys : Channel() {
        const val CHANNEL_TITLE = "channel_title"
        const val CHANNEL_ID = "channel_id"
        const val CHANNEL_TYPE = "channel_type"
    }

    object Values : Channel() {
        const val SESSION_CHAT = "SESSION_CHAT"
        const val QNA = "Q&A"
        const val SESSION_QNA = "SESSION_Q&A"
    }
}
