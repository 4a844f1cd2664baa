/*
 * Shows the session's channels in one full-screen list, built by SessionChannelsListContent from
 * the loading state, the view model, the channel state, the column scope and the activity. While
 * the screen is composed, every lifecycle event of its owner is forwarded to the view model. The
 * observer is removed when the screen leaves composition.
 */
package com.syvonix.chat.uicomponents.screens

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.LifecycleEventObserver
import com.syvonix.chat.viewmodel.session.SessionChannelsViewModel

@Composable
fun SessionChannelsScreen(sessionChannelsViewModel: SessionChannelsViewModel, activity: AppCompatActivity) {
    val channels = sessionChannelsViewModel.channelsState.collectAsState()
    val loadingState = sessionChannelsViewModel.channelsLoadingStatus.collectAsState()
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    DisposableEffect(lifecycle) {
        val observer = LifecycleEventObserver { _, event -> sessionChannelsViewModel.onLifeCycleEvent(event) }
        lifecycle.addObserver(observer)
        onDispose { lifecycle.removeObserver(observer) }
    }
    Column(modifier = Modifier.fillMaxSize()) {
        // The column scope (this) is passed along, so the list content can use column-scoped
        // modifiers.
        LazyColumn(
            content = SessionChannelsListContent(
                loadingState, sessionChannelsViewModel, channels, this, activity
            )
        )
    }
}
