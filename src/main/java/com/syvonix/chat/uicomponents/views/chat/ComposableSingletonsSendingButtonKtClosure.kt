package com.syvonix.chat.uicomponents.views.chat

import androidx.compose.runtime.Composable
import com.syvonix.common_resources.colors.enabledSendingButton
import kotlin.jvm.internal.Lambda

internal object ComposableSingletonsSendingButtonKtClosure : Lambda<Unit>(2),
    @Composable () -> Unit {
  @Composable
  override fun invoke() {
    SendingButton(
        enabled = true,
        textFieldColor = enabledSendingButton,
        onClick = ComposableSingletonsSendingButtonKtClosure1x1
    )
  }
}
