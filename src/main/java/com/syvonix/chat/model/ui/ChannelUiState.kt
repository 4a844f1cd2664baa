package com.syvonix.chat.model.ui

// Private channel: name, photo and title of the other member. Session channel: the channel's
// name and its SessionChannel title; lastMember* describe the author of the last message.
data class ChannelUiState(
    val id: String,
    val name: String,
    val photoUrl: String,
    val titleAndCompany: String,
    val lastMessage: String,
    val lastMessageId: String,
    val lastMessageTime: String,
    val lastMemberProviderId: String,
    val lastMemberName: String,
    val lastMemberPhotoUrl: String,
    val lastMessageReplyCount: Int,
    var unreadMessageCount: Int,
    val emptyChannel: Boolean,
    val title: String = "",
)
