/*
 * Holds the display data for one chat message; privateChatUiComponents stays null until
 * messagesUiDecoration assigns the bubble paddings.
 */
package com.syvonix.chat.model.ui

import java.util.Date

data class MessageUiState(
    val channelId: String,
    val cid: String,
    val messageId: String,
    val name: String,
    val photoUrl: String,
    val memberProviderId: String,
    val messageText: String,
    val titleAndCompany: String,
    val createdAt: Date?,
    var timeText: String,
    val isSelfMessage: Boolean,
    var type: MessageType,
    var replyCount: Int,
    val participantsPhotoUrls: List<String>,
    var privateChatUiComponents: PrivateMessageUiComponents? = null,
)
