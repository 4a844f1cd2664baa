/*
 * Holds two fixed composable lambdas. One is the same grey ic_back icon built in the thread
 * toolbar file. The other is a ChatToolBar with sample user details and an unread count of 2.
 */
package com.syvonix.chat.uicomponents.views.chat

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.syvonix.chat.R
import com.syvonix.common_resources.colors.grey800

object ChatToolBarComposableSingletons {
  internal val lambda_1: @Composable () -> Unit = {
    Icon(
      painter = painterResource(id = R.drawable.ic_back),
      contentDescription = null,
      tint = grey800
    )
  }

  /**
   * Both bare arguments are positional: null binds to the first parameter and false to the sixth.
   */
  internal val lambda_2: @Composable () -> Unit = {
    ChatToolBar(
      null,
      userName = "Jordan Reyes",
      photoUrl = "photoUrl",
      userTitle = "VR Specialist @ Example Events",
      unreadCount = 2,
      false
    )
  }
}
