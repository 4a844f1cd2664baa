package com.syvonix.chat.uicomponents.screens

import androidx.compose.runtime.MutableState
import com.syvonix.chat.viewmodel.AttendeesViewModel

// Search text changed: keep the query and search from the first page
class SearchAttendeesAction(
    private val attendeesViewModel: AttendeesViewModel,
    private val searchQuery: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(query: String) {
        // Store the query before searching, so retry and pagination read the new text.
        searchQuery.value = query
        attendeesViewModel.search(query)
    }
}
