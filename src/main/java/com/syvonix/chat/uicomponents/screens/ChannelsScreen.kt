/*
 * Shows the signed-in user's chat channels under a toolbar whose action opens the attendees list.
 * The list shows one of three things, chosen from the view model's loading state: a retry view, a
 * spinner, or one row per channel. Both states are collected as Compose state, so a new emission
 * redraws the screen. While the screen is composed, every lifecycle event of its owner is
 * forwarded to the view model. Tapping a row asks the view model to start the chat screen for that
 * channel.
 */
package com.syvonix.chat.uicomponents.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.LifecycleEventObserver
import com.syvonix.chat.R
import com.syvonix.chat.activities.ChannelsActivity
import com.syvonix.chat.model.ui.ChannelUiState
import com.syvonix.chat.moderators.ChannelLoadingState
import com.syvonix.chat.ui.theme.ChannelsTheme
import com.syvonix.chat.ui.theme.mainPadding
import com.syvonix.chat.uicomponents.views.channels.ChannelsToolBar
import com.syvonix.chat.uicomponents.views.chat.AttendeeChatView
import com.syvonix.chat.uicomponents.views.userreaction.ErrorView
import com.syvonix.common_resources.colors.questionDividerColor
import com.syvonix.common_resources.colors.redUnreadMessage
import com.syvonix.chat.viewmodel.ChannelsViewModel

@Composable
fun ChannelsScreen(channelsViewModel: ChannelsViewModel, activity: ChannelsActivity) {
    // The channel list and the loading state are read separately; which of them is drawn is
    // decided in the list below.
    val channels = channelsViewModel.channelsState.collectAsState()
    val loadingState = channelsViewModel.channelsLoadingState.collectAsState()
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // Keyed on the lifecycle, so a new lifecycle owner gets a new observer. onDispose removes the
    // observer, so events stop reaching the view model once the screen leaves composition.
    DisposableEffect(lifecycle) {
        val observer = LifecycleEventObserver { _, event -> channelsViewModel.onLifeCycleEvent(event) }
        lifecycle.addObserver(observer)
        onDispose { lifecycle.removeObserver(observer) }
    }

    // The view model's mainColor themes everything below, including the toolbar action.
    ChannelsTheme(channelsViewModel.mainColor) {
        Column(modifier = Modifier.fillMaxSize()) {
            // The action is always shown on this screen; tapping it asks the view model to open
            // the attendees screen from this activity.
            ChannelsToolBar(activity, stringResource(R.string.messages_title), true, channelsViewModel.mainColor) {
                channelsViewModel.openAttendees(activity)
            }
            // weight(1f) gives the list all the height left under the toolbar.
            LazyColumn(modifier = Modifier.weight(1f)) {
                // Error and Loading each replace the whole list with one item. Every other state,
                // including a finished load, draws the channels. Example: an Error state shows
                // only ErrorView, and its retry button calls tryAgainError.
                when (loadingState.value) {
                    is ChannelLoadingState.Error -> item { ErrorView { channelsViewModel.tryAgainError() } }
                    // Loading is matched by equality because it is a single object; Error is
                    // matched by type because it is a class.
                    ChannelLoadingState.Loading -> item { ProgressBar() }
                    else -> items(channels.value, key = { it.id }) { channel ->
                        ChannelView(channel) { channelsViewModel.startChatScreen(channel, activity) }
                    }
                }
            }
        }
    }
}

/**
 * Lays out one channel row: name, photo and title with the last message underneath on the left,
 * and the time and unread badge on the right. A divider follows each row.
 */
@Composable
private fun ChannelView(channel: ChannelUiState, onClick: () -> Unit) {
    Row(
        modifier = Modifier.clickable(onClick = onClick).padding(mainPadding),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) lets the left column take the spare width, so the time and badge column keeps
        // its natural size at the end.
        Column(modifier = Modifier.weight(1f)) {
            // The attendee header gets the same click as the row, so tapping it also opens the
            // chat.
            AttendeeChatView(channel.name, channel.photoUrl, channel.titleAndCompany, false, onAttendeeDetailsClicked = onClick)
            // The preview of the last message is cut to a single line.
            Text(
                text = channel.lastMessage,
                modifier = Modifier.padding(top = 4.dp),
                color = MaterialTheme.colors.primaryVariant,
                style = MaterialTheme.typography.body2,
                maxLines = 1
            )
        }
        Column(horizontalAlignment = Alignment.End) {
            Text(channel.lastMessageTime, color = MaterialTheme.colors.secondaryVariant, style = MaterialTheme.typography.body2)
            // The count is shown only when it is above zero, so both 0 and negative counts hide
            // the badge.
            if (channel.unreadMessageCount > 0) {
                Text(channel.unreadMessageCount.toString(), color = redUnreadMessage, style = MaterialTheme.typography.subtitle2)
            }
        }
    }
    // The divider is emitted after the Row as a sibling, so it spans the item and is not padded
    // with the row.
    Divider(color = questionDividerColor, thickness = 1.dp)
}
