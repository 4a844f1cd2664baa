package com.syvonix.chat.uicomponents.views.chat

import androidx.compose.runtime.Composable

object ChatNewMessagesBubbleComposableSingletons {
  internal val lambda_1: @Composable () -> Unit = {
    ChatNewMessagesBubble(onClick = ComposableSingletonsChatNewMessagesBubbleKtClosure1x1)
  }
}
