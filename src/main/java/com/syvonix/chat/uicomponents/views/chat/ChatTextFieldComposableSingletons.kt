/*
 * Holds one fixed composable lambda that renders ChatTextField disabled, with the shared
 * send-button colour, hiding the keyboard after messaging, and with typing and sending that do
 * nothing.
 */
package com.syvonix.chat.uicomponents.views.chat

import androidx.compose.runtime.Composable
import com.syvonix.chat.uicomponents.screens.NoOpAction
import com.syvonix.common_resources.colors.enabledSendingButton

object ChatTextFieldComposableSingletons {
  internal val lambda_1: @Composable () -> Unit = {
    ChatTextField(
      onTyping = NoOpAction,
      isEnabled = false,
      mainColor = enabledSendingButton,
      hideKeyboardAfterMessaging = true,
      sendMessage = {}
    )
  }
}
