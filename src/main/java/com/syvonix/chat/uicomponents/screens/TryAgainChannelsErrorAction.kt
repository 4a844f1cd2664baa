/*
 * Acts as a no-argument retry callback that passes the captured error's channelsError back to the
 * view model's tryAgainError.
 */
package com.syvonix.chat.uicomponents.screens

import com.syvonix.chat.moderators.ChannelLoadingState
import com.syvonix.chat.viewmodel.session.SessionChannelsViewModel

internal class TryAgainChannelsErrorAction(
    private val sessionChannelsViewModel: SessionChannelsViewModel,
    private val error: ChannelLoadingState.Error,
) : () -> Unit {
    override fun invoke() {
        sessionChannelsViewModel.tryAgainError(error.channelsError)
    }
}
