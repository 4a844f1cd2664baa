/*
 * Maps a message's type string to a MessageType. getMessageType returns Regular for any unknown
 * string.
 */
package com.syvonix.chat.model.ui

enum class MessageType(val type: String) {
    Regular("regular"),
    Reply("reply"),
    Blocked("error"),
    Deleted("deleted"),
    Fault("failed");

    companion object {
        fun getMessageType(type: String): MessageType = values().firstOrNull { it.type == type } ?: Regular
    }
}
