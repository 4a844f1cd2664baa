/*
 * Composes the attendees screen: an optional welcome bubble above a lazy list. Every view model
 * flow is collected as Compose state and handed, with the list state, a coroutine scope and the
 * search text, to AttendeesListContent, which builds the list items.
 */
package com.syvonix.chat.uicomponents.screens

import android.app.Dialog
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import com.syvonix.chat.uicomponents.views.attendees.WelcomeNetworkingBubbleView
import com.syvonix.chat.viewmodel.AttendeesViewModel

@Composable
fun AttendeesScreen(attendeesViewModel: AttendeesViewModel, activity: ComponentActivity, dialog: Dialog?) {
    val listState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()
    // The search text is kept across recompositions only, not across recreation of the screen.
    val searchQuery = remember { mutableStateOf("") }
    val attendees = attendeesViewModel.attendeesState.collectAsState()
    val searchedAttendees = attendeesViewModel.searchedAttendeesState.collectAsState()
    val isSearching = attendeesViewModel.isSearching.collectAsState()
    val loadingState = attendeesViewModel.loadingState.collectAsState()
    val searchLoadingState = attendeesViewModel.searchLoadingState.collectAsState()
    val showWelcomeMessage = attendeesViewModel.showWelcomeMessage.collectAsState()

    Column(modifier = Modifier.fillMaxWidth()) {
        if (showWelcomeMessage.value) {
            // Dismissing the bubble calls hideWelcomeMessage. The bubble shows only while
            // showWelcomeMessage is true.
            WelcomeNetworkingBubbleView(attendeesViewModel.mainColor, attendeesViewModel.userName) {
                attendeesViewModel.hideWelcomeMessage()
            }
        }
        // AttendeesListContent returns the LazyListScope builder. It receives the State objects
        // rather than their values, so reads happen inside the list content.
        LazyColumn(
            state = listState,
            content = AttendeesListContent(
                listState, attendees, attendeesViewModel, searchQuery, isSearching, searchLoadingState,
                searchedAttendees, coroutineScope, activity, dialog, loadingState, showWelcomeMessage
            )
        )
    }
}
