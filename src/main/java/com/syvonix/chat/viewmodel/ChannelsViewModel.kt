/*
 * Backs the channel list screen through ChannelsModeratorImpl: it registers and queries channels
 * at start, mirrors the moderator's channel and loading flows, and forwards lifecycle events. It
 * also opens a chat for a chosen channel or the attendee picker, passing on the colour, contact
 * address and event id it read from saved state.
 */
package com.syvonix.chat.viewmodel

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.syvonix.chat.activities.ChatActivity
import com.syvonix.chat.activities.ChatSource
import com.syvonix.chat.activities.DEFAULT_MAIN_COLOR
import com.syvonix.chat.activities.MAIN_COLOR
import com.syvonix.chat.activities.startChatActivity
import com.syvonix.chat.fragments.AttendeesBottomSheetDialogFragment
import com.syvonix.chat.model.ui.ChannelUiState
import com.syvonix.chat.moderators.ChannelLoadingState
import com.syvonix.chat.moderators.ChannelsModeratorImpl
import com.syvonix.chat.util.getColorFromString
import com.syvonix.common_resources.colors.enabledSendingButton
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class ChannelsViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val channelsModerator: ChannelsModeratorImpl
) : ViewModel() {

    companion object {
        const val ENTERED_CHANNEL_ID = "entered_channel_id"
    }

    private val mainColorString: String = savedStateHandle[MAIN_COLOR] ?: DEFAULT_MAIN_COLOR
    private val contactEmail: String = savedStateHandle[ChatActivity.CONTACT_EMAIL_ADDRESS] ?: ""
    private val eventId: String = savedStateHandle[ChatActivity.EVENT_ID] ?: ""
    /**
     * An unparsable colour falls back to enabledSendingButton.
     */
    val mainColor = getColorFromString(mainColorString, enabledSendingButton)

    /**
     * Eager sharing starts collecting at construction, so value is current whenever code reads it
     * directly, as openAttendees does.
     */
    val channelsState: StateFlow<ArrayList<ChannelUiState>> =
        channelsModerator.channelsState.stateIn(viewModelScope, SharingStarted.Eagerly, ArrayList())
    val channelsLoadingState: StateFlow<ChannelLoadingState> =
        channelsModerator.channelsLoadingState.stateIn(viewModelScope, SharingStarted.Eagerly, ChannelLoadingState.Idle)

    init {
        registerAndQueryChannels()
    }

    /**
     * Lifecycle events go to the moderator unchanged.
     */
    fun onLifeCycleEvent(event: Lifecycle.Event) = channelsModerator.onEventLifecycle(event)

    /** The user came back from this channel: it is read now. */
    fun excludeChannelId(channelId: String) = channelsModerator.markChannelAsRead(channelId)

    /**
     * The loading state is shown first so the error view is replaced before the query runs again.
     */
    fun tryAgainError() {
        channelsModerator.showLoadingState()
        registerAndQueryChannels()
    }

    fun startChatScreen(channel: ChannelUiState, activity: AppCompatActivity) {
        startChatActivity(activity, ChatSource.Channels, mainColorString, contactEmail) {
            // The chat screen opens this existing channel by its Stream id.
            putExtra(ChatActivity.STREAM_CHANNEL_ID, channel.id)
            putExtra(ChatActivity.EVENT_ID, eventId)
        }
    }

    fun openAttendees(activity: AppCompatActivity) {
        // The last argument is whether the channel list is empty at the moment the picker opens.
        AttendeesBottomSheetDialogFragment.newInstance(mainColorString, contactEmail, eventId, channelsState.value.isEmpty())
            .show(activity.supportFragmentManager, AttendeesBottomSheetDialogFragment.TAG)
    }

    /**
     * The moderator is told to clean up when the view model is cleared.
     */
    override fun onCleared() {
        channelsModerator.onDestroy()
    }

    private fun registerAndQueryChannels() {
        // Runs in viewModelScope, so it is cancelled when the view model is cleared.
        viewModelScope.launch { channelsModerator.registerAndQueryChannels() }
    }
}
