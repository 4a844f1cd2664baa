/*
 * Holds one attendee's display data for the UI. userProfileId falls back to id when no other value
 * is passed.
 */
package com.syvonix.chat.model.ui

data class AttendeeUiState(
    val chatId: Long,
    val id: Long,
    val attendeesId: Long,
    val photoUrl: String,
    val firstName: String,
    val lastName: String,
    val company: String,
    val title: String,
    val geography: String,
    val industry: String,
    val isBlocked: Boolean,
    val titleAndCompany: String,
    val fullName: String,
    val userProfileId: Long = id,
)
