/*
 * Runs as a suspend block that waits ChatModeratorImpl.ERROR_TIME_DELAY and then sets the
 * moderator's loading status back to Idle.
 */
package com.syvonix.chat.moderators

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class ResetLoadingStateBlock(
    private val moderator: ChatModeratorImpl,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(ChatModeratorImpl.ERROR_TIME_DELAY)
        moderator._loadingStatus.value = ChatLoadingState.Idle
    }
}
