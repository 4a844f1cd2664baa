package com.syvonix.chat.uicomponents.views.chat

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

object AttendeeChatViewComposableSingletons {
  internal val lambda_1: @Composable () -> Unit = {
    AttendeeChatView(
      userName = "Jordan Reyes",
      photoUrl = "photo url",
      userTitle = "VP Specialist @ Example Events",
      hasNewMessage = false,
      onClick = ComposableSingletonsAttendeeChatViewKtClosure1x1
    )
  }

  internal val lambda_2: @Composable () -> Unit = {
    AttendeeChatView(
      userName = "Jordan Reyes",
      photoUrl = "photo url",
      userTitle = "VP Specialist @ Example Events",
      hasNewMessage = true,
      onClick = ComposableSingletonsAttendeeChatViewKtClosure2x1
    )
  }

  internal val lambda_3: @Composable () -> Unit = {
    AttendeeChatView(
      userName = "Jordan Reyes",
      photoUrl = "photo url",
      userTitle = "VP Specialist @ Example Events",
      hasNewMessage = false,
      false,
      topTagColor = Color.Green,
      topTag = "Host",
      onClick = ComposableSingletonsAttendeeChatViewKtClosure3x1
    )
  }
}
