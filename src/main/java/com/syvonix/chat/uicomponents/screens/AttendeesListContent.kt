/*
 * Turns the attendees screen state into LazyColumn items. It is passed to a lazy list as a
 * function, so each call re-reads the shared State holders. A search header comes first. Then an
 * error, loading or no-results item can end the list early. Otherwise it emits either the search
 * results or the full list, where each row opens a chat on click and asks for the next page near
 * the end.
 */
package com.syvonix.chat.uicomponents.screens

import android.app.Dialog

import androidx.activity.ComponentActivity
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.syvonix.chat.model.ui.AttendeeUiState
import com.syvonix.chat.uicomponents.views.attendees.AttendeeView
import com.syvonix.chat.uicomponents.views.userreaction.ErrorView
import com.syvonix.chat.uicomponents.views.userreaction.SearchInput
import com.syvonix.chat.viewmodel.AttendeesLoadingState
import com.syvonix.chat.viewmodel.AttendeesViewModel

import kotlinx.coroutines.CoroutineScope

/**
 * Builds the LazyColumn content for the attendees list.
 * Creates all the items in the list based on the current state.
 */
class AttendeesListContent(
    private val listState: LazyListState,
    private val attendeesDelegate: State<ArrayList<AttendeeUiState>>,
    private val attendeesViewModel: AttendeesViewModel,
    private val searchQueryDelegate: MutableState<String>,
    private val isSearchingDelegate: State<Boolean>,
    private val searchLoadingStateDelegate: State<AttendeesLoadingState>,
    private val searchedAttendeesDelegate: State<ArrayList<AttendeeUiState>>,
    private val coroutineScope: CoroutineScope,
    private val activity: ComponentActivity,
    private val dialog: Dialog?,
    private val loadingStateDelegate: State<AttendeesLoadingState>,
    private val showWelcomeMessageDelegate: State<Boolean>
) : (LazyListScope) -> Unit {
    /**
     * Order of checks decides what shows: error beats loading, and both beat empty search results,
     * since each branch returns after its single item.
     */
    @OptIn(ExperimentalFoundationApi::class)
    override fun invoke(lazyColumn: LazyListScope) {
        // Sticky header with search input
        if (!showWelcomeMessageDelegate.value && loadingStateDelegate.value !is AttendeesLoadingState.Error) {
            // Hidden while the welcome message shows or on error; the input is enabled only when
            // the full attendee list is non-empty, even during a search.
            lazyColumn.stickyHeader {
                val onSearchChanged = SearchAttendeesAction(attendeesViewModel, searchQueryDelegate)
                SearchInput(
                    onValueChanged = onSearchChanged,
                    listState = listState,
                    enabled = attendeesDelegate.value.isNotEmpty()
                )
            }
        }
        
        // Error view
        if (loadingStateDelegate.value == AttendeesLoadingState.Error) {
            lazyColumn.item {
                val onRetry = RetryAttendeesAction(attendeesViewModel, searchQueryDelegate)
                ErrorView(onRetry = onRetry)
            }
            return
        }
        
        // Loading view
        if (loadingStateDelegate.value == AttendeesLoadingState.Loading) {
            lazyColumn.item {
                LoadingView()
            }
            return
        }
        
        // No search results
        if (isSearchingDelegate.value &&
            searchLoadingStateDelegate.value != AttendeesLoadingState.LoadingMore &&
            searchedAttendeesDelegate.value.isEmpty()
        ) {
            // Shown only while the search is not loading more, so an empty result list during
            // LoadingMore does not show this view.
            lazyColumn.item {
                NoSearchResultsView()
            }
            return
        }
        
        // Select which list to display
        val listAttendee = if (isSearchingDelegate.value) {
            // The chosen list is keyed by userProfileId below, so it must not contain duplicate
            // ids, which lazy lists reject.
            searchedAttendeesDelegate.value
        } else {
            attendeesDelegate.value
        }
        
        // Attendee items
        lazyColumn.itemsIndexed(
            listAttendee,
            key = { _, attendee -> attendee.userProfileId }
        ) { index, currAttendee ->
            AttendeeView(
                attendee = currAttendee,
                onAttendeeClicked = { clickedAttendee ->
                    attendeesViewModel.openChatScreen(clickedAttendee, activity)
                    dialog?.dismiss()
                }
            )
            
            // Request the next page shortly before the end of the list is reached
            val lastIndex = listAttendee.size - 5
            // Fires when the row five from the end is composed: with 20 items, lastIndex is 15.
            // With fewer than five items lastIndex is negative, so no page is requested here.
            if (index == lastIndex) {
                val isSearching = isSearchingDelegate.value
                if (isSearching) {
                    // Search paging uses the current text from the shared query holder.
                    val searchQuery = searchQueryDelegate.value
                    attendeesViewModel.paginateSearch(searchQuery)
                } else {
                    attendeesViewModel.paginate()
                }
                
                // Both states are read after the page request; if either already reports
                // LoadingMore, scrollToPosition receives this row's index.
                val currentLoadingState = loadingStateDelegate.value
                val currentSearchLoadingState = searchLoadingStateDelegate.value
                
                if (currentLoadingState == AttendeesLoadingState.LoadingMore || 
                    currentSearchLoadingState == AttendeesLoadingState.LoadingMore) {
                    scrollToPosition(coroutineScope, listState, index)
                }
            }
        }
        
        // Loading more indicator
        if (loadingStateDelegate.value == AttendeesLoadingState.LoadingMore ||
            searchLoadingStateDelegate.value == AttendeesLoadingState.LoadingMore
        ) {
            // Added after the rows so the spinner sits at the bottom; the early returns mean it
            // never appears with the error, loading or no-results views.
            lazyColumn.item {
                LoadingMoreView()
            }
        }
    }
}
