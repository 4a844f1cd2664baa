/*
 * Pairs a session channel id with the title given to it.
 */
package com.syvonix.chat.moderators.helpers

data class SessionChannel(val title: String, val channelId: String)
