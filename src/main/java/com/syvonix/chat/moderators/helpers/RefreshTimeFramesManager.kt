/*
 * Runs a callback every 60 seconds on a background dispatcher until stopped. Starting again
 * cancels the previous loop, so only one loop runs.
 */
package com.syvonix.chat.moderators.helpers

import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class RefreshTimeFramesManager @Inject constructor() {
    private var job: Job? = null

    fun startRefreshTimeFrames(onTick: () -> Unit) {
        job?.cancel()
        job = CoroutineScope(Dispatchers.Default).launch {
            while (isActive) {
                // The wait comes first, so the first tick is a minute after start.
                delay(REFRESH_MILLIS)
                onTick()
            }
        }
    }

    fun stopRefreshTimeFrames() {
        job?.cancel()
    }

    private companion object {
        const val REFRESH_MILLIS = 60_000L
    }
}
