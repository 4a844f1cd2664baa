/*
 * A suspending callable that, when invoked, asks the view model's sessionChannelsModerator to
 * register and query the view model's session channel ids again.
 */
package com.syvonix.chat.viewmodel.session

import com.syvonix.chat.moderators.ChannelsError
import kotlinx.coroutines.CoroutineScope

class TryAgainErrorBlock(
    private val channelsError: ChannelsError,
    private val viewModel: SessionChannelsViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.sessionChannelsModerator.registerAndQueryChannels(viewModel.sessionChannelIds)
    }
}
