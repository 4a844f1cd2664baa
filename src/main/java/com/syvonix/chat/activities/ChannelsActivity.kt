/*
 * Hosts the channel list in Compose and passes itself to ChannelsScreen as the
 * ActivityWithResultLauncher, so that screen can start other activities through resultLauncher.
 * When a started activity returns RESULT_OK with an ENTERED_CHANNEL_ID extra, that ID goes to
 * channelsViewModel.excludeChannelId. ChatActivity sets exactly this extra when the user backs
 * out.
 */
package com.syvonix.chat.activities

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.ui.Modifier
import com.syvonix.chat.ui.theme.ChannelsTheme
import com.syvonix.chat.uicomponents.screens.ChannelsScreen
import com.syvonix.chat.viewmodel.ChannelsViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class ChannelsActivity : Hilt_ChannelsActivity(), ActivityWithResultLauncher {

    private val channelsViewModel: ChannelsViewModel by viewModels()

    /**
     * Registered as a field initializer so it runs during construction, before the activity is
     * started, as registerForActivityResult requires; registering it later, such as on a click,
     * would throw.
     */
    override val resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                val enteredChannelId = result.data?.getStringExtra(ChannelsViewModel.ENTERED_CHANNEL_ID)
                // A cancelled result, missing data or absent extra leaves the view model
                // unchanged.
                if (enteredChannelId != null) {
                    channelsViewModel.excludeChannelId(enteredChannelId)
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()

        setContent {
            ChannelsTheme {
                // A surface container using the 'background' color from the theme
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colors.background
                ) {
                    ChannelsScreen(channelsViewModel, this)
                }
            }
        }
    }
}
