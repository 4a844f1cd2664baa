/*
 * Builds one mock message from the user and one from another member, once, when first used.
 */
package com.syvonix.chat.uicomponents.views.chat

internal val mockSelfMessageUiState = getMockSelfMessageUiState()
internal val mockMemberMessageUiState = getMockMemberMessageUiState()
