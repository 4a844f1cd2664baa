/*
 * Pairs each channel kind with the Stream channel type string that queries use.
 */
package com.syvonix.chat.moderators

enum class ChannelType(val alias: String) {
    PRIVATE("messaging"),
    SESSION("livestream")
}
