/*
 * The header details of the other person in a private chat.
 */
package com.syvonix.chat.viewmodel

data class ChatUserDetails(val name: String, val photoUrl: String, val titleAndCompany: String)
