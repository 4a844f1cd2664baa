/*
 * Holds two fixed composable lambdas that render ChatBubble on the theme's background colour. One
 * uses mockSelfMessageUiState and the other mockMemberMessageUiState, so the self and member
 * message states can each be shown.
 */
package com.syvonix.chat.uicomponents.views.chat

import androidx.compose.foundation.background
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object ChatBubbleComposableSingletons {
  internal val lambda_1: @Composable () -> Unit = {
    ChatBubble(
      modifier = Modifier.background(color = MaterialTheme.colors.background),
      message = mockSelfMessageUiState
    )
  }

  internal val lambda_2: @Composable () -> Unit = {
    ChatBubble(
      modifier = Modifier.background(color = MaterialTheme.colors.background),
      message = mockMemberMessageUiState
    )
  }
}
