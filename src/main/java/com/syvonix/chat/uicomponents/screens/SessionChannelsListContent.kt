/*
 * Builds the rows of a lazy list for a session's channels, choosing what to show from the current
 * channel loading state. Because it is a function of LazyListScope, an instance can be passed
 * wherever list content is expected, and it runs each time that content is built. An error state
 * gives one error row whose action retries through the view model, and loading gives one progress
 * row. Any other state lists the channels held in channelsDelegate, and taps on a row open screens
 * through the view model using the held activity.
 */
package com.syvonix.chat.uicomponents.screens

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State
import com.syvonix.chat.model.ui.ChannelUiState
import com.syvonix.chat.moderators.ChannelLoadingState
import com.syvonix.chat.uicomponents.views.channels.SessionChannelView
import com.syvonix.chat.uicomponents.views.channels.emptySessionChannelView
import com.syvonix.chat.uicomponents.views.userreaction.ErrorView
import com.syvonix.chat.viewmodel.session.SessionChannelsViewModel

internal class SessionChannelsListContent(
    private val channelsLoadingStateDelegate: State<ChannelLoadingState>,
    private val sessionChannelsViewModel: SessionChannelsViewModel,
    private val channelsDelegate: State<ArrayList<ChannelUiState>>,
    private val thisColumn: ColumnScope,
    private val activity: AppCompatActivity
) : (LazyListScope) -> Unit {

    override fun invoke(lazyListScope: LazyListScope) {
        // Error is matched by type because it carries its own data, while Loading is compared by
        // equality.
        if (channelsLoadingStateDelegate.value is ChannelLoadingState.Error) {
            val errorState =
                channelsLoadingStateDelegate.value as ChannelLoadingState.Error
            lazyListScope.item {
                ErrorView(
                    TryAgainChannelsErrorAction(
                        sessionChannelsViewModel,
                        errorState
                    )
                )
            }
        } else if (channelsLoadingStateDelegate.value == ChannelLoadingState.Loading) {
            lazyListScope.item {
                ProgressBar()
            }
        } else {
            // Reading the list once keeps the count given to items and the index lookups below
            // working on the same list.
            val channels: List<ChannelUiState> = channelsDelegate.value
            // Each row is keyed by its channel id
            val channelKey: (Int, ChannelUiState) -> Any = { _, channel -> channel.id }
            lazyListScope.items(
                channels.size,
                IndexedChannelKey(
                    channelKey,
                    channels
                )
            ) { index ->
                val item = channels[index]
                // Rows flagged as empty channels get the empty view, drawn in the enclosing column
                // scope, and tapping it opens the chat screen.
                if (item.emptyChannel) {
                    thisColumn.emptySessionChannelView(item) {
                        sessionChannelsViewModel.startChatScreen(it, activity)
                    }
                } else {
                    // Viewing messages starts the thread screen with the channel id and its last
                    // message id, and reply starts the chat screen.
                    SessionChannelView(
                        channel = item,
                        onViewMessagesClick = {
                            sessionChannelsViewModel.startChatThreadScreen(
                                activity,
                                item.id,
                                item.lastMessageId
                            )
                        },
                        mainColor = sessionChannelsViewModel.getMainColor(),
                        userLabel = sessionChannelsViewModel.getUserLabel(
                            item.id,
                            item.lastMemberProviderId
                        ),
                        onReplyClick = {
                            sessionChannelsViewModel.startChatScreen(it, activity)
                        }
                    )
                }
            }
        }
    }
}
