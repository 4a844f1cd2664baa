/*
 * Renders SendingButton once, allowed to send, in the shared send-button colour, with a click that
 * does nothing.
 */
package com.syvonix.chat.uicomponents.views.chat

import androidx.compose.runtime.Composable
import com.syvonix.common_resources.colors.enabledSendingButton
import com.syvonix.chat.uicomponents.screens.NoOpAction

internal object SendingButtonSample {
  /**
   * As an operator invoke, it can be called as SendingButtonSample() from a composable.
   */
  @Composable
  operator fun invoke() {
    SendingButton(
        canSendMessage = true,
        mainColor = enabledSendingButton,
        onClick = NoOpAction
    )
  }
}
