/*
 * Holds the attendee picker's two paged lists: the full event list, loaded from init, and a search
 * list that starts over for each query. Each list is a Pages object with its own items, loading
 * state, page counter, end flag and running job, and the view model only exposes their flows.
 * Scrolling calls paginate or paginateSearch, search resets the search list before loading, and
 * retry picks the list that failed. Opening an attendee starts the private chat screen with that
 * attendee's details.
 */
package com.syvonix.chat.viewmodel

import androidx.activity.ComponentActivity
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.syvonix.chat.activities.ChatActivity
import com.syvonix.chat.activities.ChatSource
import com.syvonix.chat.activities.DEFAULT_MAIN_COLOR
import com.syvonix.chat.activities.MAIN_COLOR
import com.syvonix.chat.activities.startChatActivity
import com.syvonix.chat.fragments.AttendeesBottomSheetDialogFragment
import com.syvonix.chat.model.ui.AttendeeUiState
import com.syvonix.chat.stream.StreamChat
import com.syvonix.chat.usecases.peopleservice.GetAttendeesUseCase
import com.syvonix.chat.util.getColorFromString
import com.syvonix.common_resources.colors.enabledSendingButton
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Error is used only when a first page fails; LoadingMore also marks a first search page.
 */
sealed class AttendeesLoadingState {
    object Idle : AttendeesLoadingState()
    object Loading : AttendeesLoadingState()
    object LoadingMore : AttendeesLoadingState()
    object Error : AttendeesLoadingState()
}

@HiltViewModel
class AttendeesViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val getAttendeesUseCase: GetAttendeesUseCase,
    streamChat: StreamChat
) : ViewModel() {

    /**
     * Missing arguments fall back to empty strings, so requests still go out with an empty event
     * id.
     */
    private val eventId: String = savedStateHandle[ChatActivity.EVENT_ID] ?: ""
    private val mainColorString: String = savedStateHandle[MAIN_COLOR] ?: DEFAULT_MAIN_COLOR
    private val contactEmail: String = savedStateHandle[ChatActivity.CONTACT_EMAIL_ADDRESS] ?: ""
    /**
     * An unparsable colour falls back to enabledSendingButton.
     */
    val mainColor = getColorFromString(mainColorString, enabledSendingButton)
    /**
     * Read once at construction; later changes to the current user are not seen.
     */
    val userName: String = streamChat.getClient().getCurrentUser()?.name ?: ""

    /**
     * Defaults to false when the argument is absent; hideWelcomeMessage only ever turns it off.
     */
    private val _showWelcomeMessage =
        MutableStateFlow(savedStateHandle[AttendeesBottomSheetDialogFragment.SHOW_WELCOME] ?: false)
    val showWelcomeMessage: StateFlow<Boolean> = _showWelcomeMessage

    private val attendees = Pages()
    /**
     * Search pages start in LoadingMore rather than Loading, so the first search page is shown as
     * loading more.
     */
    private val searched = Pages(AttendeesLoadingState.LoadingMore)
    val attendeesState: StateFlow<ArrayList<AttendeeUiState>> = attendees.items
    val loadingState: StateFlow<AttendeesLoadingState> = attendees.loading
    val searchedAttendeesState: StateFlow<ArrayList<AttendeeUiState>> = searched.items
    val searchLoadingState: StateFlow<AttendeesLoadingState> = searched.loading
    private val _isSearching = MutableStateFlow(false)
    val isSearching: StateFlow<Boolean> = _isSearching

    /**
     * The full list starts loading as soon as the view model exists.
     */
    init {
        attendees.load("")
    }

    fun hideWelcomeMessage() {
        _showWelcomeMessage.value = false
    }

    fun paginate() = attendees.load("")

    fun paginateSearch(query: String) = searched.load(query)

    /** A new search starts from its first page; an empty query shows the whole list again. */
    fun search(query: String) {
        _isSearching.value = query.isNotBlank()
        searched.reset()
        // A blank query still resets, which clears the old search results.
        if (query.isNotBlank()) searched.load(query)
    }

    fun retry(query: String) {
        // With a query, the search restarts from page 0; otherwise the full list retries its
        // current page.
        if (query.isNotBlank()) search(query) else attendees.load("")
    }

    fun openChatScreen(attendee: AttendeeUiState, activity: ComponentActivity) {
        startChatActivity(activity, ChatSource.Attendees, mainColorString, contactEmail) {
            // The chat screen creates the private channel from this profile id, because no Stream
            // channel id is passed.
            putExtra(ChatActivity.SYVONIX_USER_PROFILE_ID, attendee.userProfileId)
            putExtra(ChatActivity.ATTENDEE_NAME, attendee.fullName)
            putExtra(ChatActivity.ATTENDEE_TITLE_AND_COMPANY, attendee.titleAndCompany)
            putExtra(ChatActivity.ATTENDEE_PHOTO_URL, attendee.photoUrl)
            putExtra(ChatActivity.EVENT_ID, eventId)
        }
    }

    /** [firstPage]: the loading state while the first page loads, as the attendees list reads it. */
    private inner class Pages(private val firstPage: AttendeesLoadingState = AttendeesLoadingState.Loading) {
        /**
         * Each change assigns a new list, so the StateFlow sees a value that differs from the old
         * one.
         */
        val items = MutableStateFlow(ArrayList<AttendeeUiState>())
        val loading = MutableStateFlow<AttendeesLoadingState>(AttendeesLoadingState.Idle)
        private var page = 0
        private var ended = false
        /**
         * The load in progress, if any; it blocks further loads until it ends.
         */
        private var job: Job? = null

        fun reset() {
            // Cancelling the job makes it inactive, so the next load is not blocked by the guard
            // below.
            job?.cancel()
            page = 0
            ended = false
            items.value = ArrayList()
            loading.value = AttendeesLoadingState.Idle
        }

        fun load(query: String) {
            // No request is made after the last page or while another load is running.
            if (ended || job?.isActive == true) return
            // Page 0 uses this list's firstPage state; later pages show LoadingMore.
            loading.value = if (page == 0) firstPage else AttendeesLoadingState.LoadingMore
            job = viewModelScope.launch {
                val result = getAttendeesUseCase.getAttendees(eventId, query, page, PAGE_SIZE)
                if (result == null) {
                    // A failure on the first page shows Error; a later failure goes back to Idle
                    // without moving the page on, so the next paginate asks for the same page
                    // again.
                    loading.value = if (page == 0) AttendeesLoadingState.Error else AttendeesLoadingState.Idle
                } else {
                    page++
                    ended = result.size < PAGE_SIZE
                    items.value = ArrayList(items.value + result)
                    loading.value = AttendeesLoadingState.Idle
                }
            }
        }
    }

    private companion object {
        /**
         * Used both as the request size and as the short-page threshold that ends paging.
         */
        const val PAGE_SIZE = 20
    }
}
