/*
 * Holds one fixed composable lambda that draws ChatNewMessagesBubble, with NoOpAction as its click
 * handler.
 */
package com.syvonix.chat.uicomponents.views.chat

import androidx.compose.runtime.Composable
import com.syvonix.chat.uicomponents.screens.NoOpAction

object ChatNewMessagesBubbleComposableSingletons {
  internal val lambda_1: @Composable () -> Unit = {
    ChatNewMessagesBubble(onClick = NoOpAction)
  }
}
