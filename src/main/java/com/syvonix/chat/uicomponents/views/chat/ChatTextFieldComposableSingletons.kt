package com.syvonix.chat.uicomponents.views.chat

import androidx.compose.runtime.Composable
import com.syvonix.common_resources.colors.enabledSendingButton

object ChatTextFieldComposableSingletons {
  internal val lambda_1: @Composable () -> Unit = {
    ChatTextField(
      onSend = ComposableSingletonsChatTextFieldKtClosure1x1,
      canSend = true,
      textFieldColor = enabledSendingButton,
      isEnabled = false,
      onValueChange = ComposableSingletonsChatTextFieldKtClosure1x2
    )
  }
}
