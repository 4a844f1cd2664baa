/*
 * Runs an action at once and then every five seconds, in a loop on the caller's scope, until it is
 * cancelled; starting again cancels the previous loop, so each instance keeps only its latest one.
 */
package com.syvonix.qna.util

import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class PollingCoroutineStrategy @Inject constructor() {
    private var job: Job? = null

    fun startJob(scope: CoroutineScope, action: () -> Unit) {
        job?.cancel()
        job = scope.launch {
            while (isActive) {
                action()
                delay(POLLING_INTERVAL_MILLIS)
            }
        }
    }

    fun cancelJob() {
        job?.cancel()
        job = null
    }

    companion object {
        const val POLLING_INTERVAL_MILLIS = 5_000L
    }
}
