package com.syvonix.chat.uicomponents.screens

import androidx.compose.runtime.MutableState
import com.syvonix.chat.viewmodel.AttendeesViewModel

// Retry after an error: the search when one is typed, else the attendees list
class RetryAttendeesAction(
    private val attendeesViewModel: AttendeesViewModel,
    private val searchQuery: MutableState<String>,
) : () -> Unit {
    /**
     * The query is read at click time, so the current text is what gets retried.
     */
    override fun invoke() {
        attendeesViewModel.retry(searchQuery.value)
    }
}
