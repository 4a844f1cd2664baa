/*
 * Marks who owns a message: no one, the current user, or another member.
 */
package com.syvonix.chat.model.ui

enum class MessageOwner {
    None,
    Self,
    Member
}
