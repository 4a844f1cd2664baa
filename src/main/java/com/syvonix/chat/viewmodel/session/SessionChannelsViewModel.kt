/*
 * Backs a list screen for a fixed set of session channels: it registers and queries them through
 * the moderator, seeds the manager with the same ids, and republishes the moderator's channel and
 * loading flows as StateFlows. Retry, read marking and lifecycle events go to the moderator, and
 * navigation starts chat or thread activities with the saved main color.
 */
package com.syvonix.chat.viewmodel.session

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.syvonix.chat.R
import com.syvonix.chat.activities.ChatSource
import com.syvonix.chat.activities.DEFAULT_MAIN_COLOR
import com.syvonix.chat.activities.MAIN_COLOR
import com.syvonix.chat.activities.startChatThreadActivity
import com.syvonix.chat.activities.startSessionChatActivity
import com.syvonix.chat.model.ui.ChannelUiState
import com.syvonix.chat.moderators.ChannelLoadingState
import com.syvonix.chat.moderators.ChannelsError
import com.syvonix.chat.moderators.helpers.SessionChannel
import com.syvonix.chat.moderators.helpers.SessionChannelsManager
import com.syvonix.chat.moderators.session.SessionChannelsModerator
import com.syvonix.chat.util.getColorFromString
import com.syvonix.common_resources.colors.enabledSendingButton
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class SessionChannelsViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    internal val sessionChannelsModerator: SessionChannelsModerator,
    private val sessionChannelsManager: SessionChannelsManager
) : ViewModel() {

    /**
     * Read once from saved state, falling back to DEFAULT_MAIN_COLOR when the MAIN_COLOR key is
     * absent.
     */
    private val mainColor: String = savedStateHandle[MAIN_COLOR] ?: DEFAULT_MAIN_COLOR
    private val stubEmailAddress = "stub@inbox.example"

    /**
     * Upstream stays collected until 5 seconds after the last subscriber leaves; until the
     * moderator emits, collectors see an empty list.
     */
    val channelsState: StateFlow<ArrayList<ChannelUiState>> =
        sessionChannelsModerator.channelsState.stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = ArrayList()
        )

    /**
     * Same sharing rule as channelsState, starting as Idle until the moderator reports a state.
     */
    val channelsLoadingStatus: StateFlow<ChannelLoadingState> =
        sessionChannelsModerator.channelsLoadingState.stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = ChannelLoadingState.Idle
        )

    /**
     * Used for both the moderator query and the manager setup in init.
     */
    internal val sessionChannelIds = listOf(
        "e09436d8-680c-4c4e-b361-ad19e8f9fe10",
        "8dcbafdf-cbea-4aed-b522-b2a17ba7cd2c",
        "8641db31-776b-4a96-8904-925e029d569a",
        "f6a69783-3db3-43fe-927e-ca71e4ae504e",
        "96c7abc2-4f44-4153-984e-c7bc999d2d88",
        "1e062528-4e37-4cae-891f-d102d8d1580d"
    )

    init {
        // The query runs in a launched coroutine, so init goes on to set up the manager without
        // waiting for it to finish.
        registerAndQueryChannels()
        // Every channel is given the same label, Join a conversation.
        sessionChannelsManager.initSessionChannelsManager(
            sessionChannelIds.map { SessionChannel("Join a conversation", it) })
    }

    fun onLifeCycleEvent(event: Lifecycle.Event) {
        sessionChannelsModerator.onEventLifecycle(event)
    }

    fun getMainColor() = getColorFromString(mainColor, enabledSendingButton)

    fun startChatScreen(channel: ChannelUiState, activity: Activity) {
        startSessionChatActivity(
            activity, mainColor,
            channel.id, stubEmailAddress, ChatSource.Channels
        )
        // Called right after starting the activity so the custom enter and exit animations apply
        // to that transition.
        activity.overridePendingTransition(
            R.anim.chat_enter_anim,
            R.anim.chat_exit_anim
        )
    }

    /**
     * Shows the loading state and retries after [channelsError].
     */
    fun tryAgainError(channelsError: ChannelsError) {
        // Loading is shown at once, before the retry moves to the IO dispatcher.
        sessionChannelsModerator.showLoadingState()
        viewModelScope.launch(
            Dispatchers.IO,
            block = TryAgainErrorBlock(channelsError, this)
        )
    }

    /**
     * Argument is a channelId
     */
    fun excludeChannelId(channelId: String) {
        // Delegates entirely to the moderator, which marks the channel as read.
        sessionChannelsModerator.markChannelAsRead(channelId)
    }

    fun startChatThreadScreen(
        activity: Activity?,
        channelId: String,
        messageId: String
    ) {
        // A null activity makes this a no-op.
        activity?.let {
            startChatThreadActivity(
                it,
                mainColor, channelId, messageId, stubEmailAddress
            )
        }
    }

    fun getUserLabel(channelId: String, userId: String): String {
        return sessionChannelsManager.getUserLabel(channelId, userId)
    }

    override fun onCleared() {
        super.onCleared()
        sessionChannelsModerator.onDestroy()
    }

    internal fun registerAndQueryChannels() {
        // Runs in viewModelScope, so the query is cancelled if the view model is cleared first.
        viewModelScope.launch { sessionChannelsModerator.registerAndQueryChannels(sessionChannelIds) }
    }
}
