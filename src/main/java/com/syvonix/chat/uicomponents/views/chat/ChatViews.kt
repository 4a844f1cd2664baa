/*
 * Holds small chat controls: a pill that points to new messages, a round send button, and the chat
 * top bar. The send button's color and its enabled state both follow canSendMessage. The top bar's
 * back button calls the activity's onBackPressed, shows an unread badge over its icon when the
 * count is above zero, and sits beside the other member's header.
 */
package com.syvonix.chat.uicomponents.views.chat

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.Send
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.syvonix.chat.R
import com.syvonix.chat.ui.theme.ChannelsTheme
import com.syvonix.common_resources.colors.greyBorder
import com.syvonix.common_resources.colors.redUnreadMessage

@Composable
fun ChatNewMessagesBubble(onClick: () -> Unit) {
    // RoundedCornerShape(50) rounds each corner by half the height, which gives a pill. The clip
    // comes before clickable, so the ripple stays inside the pill. Padding comes last, so the
    // whole pill, padding included, can be tapped.
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(50))
            .background(ChannelsTheme.colors.mainColor)
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = stringResource(R.string.new_messages),
            color = MaterialTheme.colors.onPrimary,
            style = MaterialTheme.typography.body2
        )
        Icon(Icons.Filled.KeyboardArrowDown, contentDescription = null, tint = MaterialTheme.colors.onPrimary)
    }
}

@Composable
fun SendingButton(
    modifier: Modifier = Modifier,
    canSendMessage: Boolean,
    mainColor: Color,
    onClick: () -> Unit
) {
    // When canSendMessage is false, the button ignores taps and turns greyBorder instead of
    // mainColor.
    IconButton(
        onClick = onClick,
        enabled = canSendMessage,
        modifier = modifier.size(48.dp).clip(CircleShape).background(if (canSendMessage) mainColor else greyBorder)
    ) {
        Icon(Icons.Filled.Send, contentDescription = null, tint = MaterialTheme.colors.onPrimary)
    }
}

@Composable
fun ChatToolBar(
    activity: Activity?,
    userName: String,
    photoUrl: String,
    userTitle: String,
    unreadCount: Int,
    isTyping: Boolean
) {
    TopAppBar(backgroundColor = MaterialTheme.colors.background, elevation = 0.dp) {
        // activity may be null; if it is, the back tap does nothing.
        IconButton(onClick = { activity?.onBackPressed() }) {
            Box {
                ChatToolBarComposableSingletons.lambda_1()
                // The badge appears only for counts above zero. It is aligned to the top end of
                // the back button's content box.
                if (unreadCount > 0) {
                    Text(
                        text = unreadCount.toString(),
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .clip(CircleShape)
                            .background(redUnreadMessage)
                            .padding(horizontal = 4.dp),
                        color = MaterialTheme.colors.onPrimary,
                        style = MaterialTheme.typography.body2
                    )
                }
            }
        }
        Column(modifier = Modifier.padding(start = 4.dp)) {
            // The header is passed an empty click handler, so tapping it in the toolbar does
            // nothing.
            AttendeeChatView(userName, photoUrl, userTitle, isTyping) {}
        }
    }
}
