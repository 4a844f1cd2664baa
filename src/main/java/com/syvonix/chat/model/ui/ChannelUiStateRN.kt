/*
 * Describes one channel row: its last message, that message's author with an optional label, the
 * reply count and the unread count.
 */
package com.syvonix.chat.model.ui

data class ChannelUiStateRN(
    val channelId: String,
    val channelName: String,
    val lastMessage: String,
    val lastMessageId: String,
    val lastMessageTime: String,
    val memberName: String,
    val memberPhotoUrl: String,
    val memberProviderId: String,
    val memberLabel: String?,
    val replyCount: Int,
    val unreadMessageCount: Int,
    val emptyChannel: Boolean,
)
