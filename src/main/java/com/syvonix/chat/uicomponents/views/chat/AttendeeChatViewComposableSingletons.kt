/*
 * Holds three fixed composable lambdas that each render AttendeeChatView with the same sample
 * name, photo and title and a no-op details action. They differ only in typing state and in the
 * extra colour and label options.
 */
package com.syvonix.chat.uicomponents.views.chat

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.syvonix.chat.uicomponents.screens.NoOpAction

object AttendeeChatViewComposableSingletons {
  internal val lambda_1: @Composable () -> Unit = {
    AttendeeChatView(
      name = "Jordan Reyes",
      photo = "photo url",
      title = "VP Specialist @ Example Events",
      isTyping = false,
      onAttendeeDetailsClicked = NoOpAction
    )
  }

  /**
   * Identical to lambda_1 except that isTyping is true.
   */
  internal val lambda_2: @Composable () -> Unit = {
    AttendeeChatView(
      name = "Jordan Reyes",
      photo = "photo url",
      title = "VP Specialist @ Example Events",
      isTyping = true,
      onAttendeeDetailsClicked = NoOpAction
    )
  }

  /**
   * The bare false is positional, so it binds to AttendeeChatView's sixth parameter. Only this
   * variant supplies mainColor and label.
   */
  internal val lambda_3: @Composable () -> Unit = {
    AttendeeChatView(
      name = "Jordan Reyes",
      photo = "photo url",
      title = "VP Specialist @ Example Events",
      isTyping = false,
      false,
      mainColor = Color.Green,
      label = "Host",
      onAttendeeDetailsClicked = NoOpAction
    )
  }
}
