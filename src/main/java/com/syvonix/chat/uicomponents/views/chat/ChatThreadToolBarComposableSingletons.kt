/*
 * Holds two fixed composable lambdas. One is a grey back-arrow icon from the ic_back drawable. The
 * other is a ChatThreadToolBar with sample thread text, its action shown and a no-op action
 * handler.
 */
package com.syvonix.chat.uicomponents.views.chat

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.syvonix.chat.R
import com.syvonix.chat.uicomponents.screens.NoOpAction
import com.syvonix.common_resources.colors.enabledSendingButton
import com.syvonix.common_resources.colors.grey800

object ChatThreadToolBarComposableSingletons {
  internal val lambda_1: @Composable () -> Unit = {
    Icon(
      painter = painterResource(id = R.drawable.ic_back),
      contentDescription = null,
      tint = grey800
    )
  }

  /**
   * The leading null is positional and binds to ChatThreadToolBar's first parameter; lambda_1's
   * icon is not passed here.
   */
  internal val lambda_2: @Composable () -> Unit = {
    ChatThreadToolBar(
      null,
      title = "Thread",
      subTitle = "Join a conversation",
      showAction = true,
      mainColor = enabledSendingButton,
      onActionClicked = NoOpAction
    )
  }
}
