/*
 * Bottom sheet that shows the attendee list as Compose content, themed with the view model's main
 * color. newInstance is how it gets created, because it packs the color, contact email, event id
 * and welcome flag into the fragment arguments, which survive recreation.
 */
package com.syvonix.chat.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import com.syvonix.chat.activities.ChatActivity
import com.syvonix.chat.activities.MAIN_COLOR
import com.syvonix.chat.ui.theme.ChannelsTheme
import com.syvonix.chat.uicomponents.screens.AttendeesScreen
import com.syvonix.chat.viewmodel.AttendeesViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class AttendeesBottomSheetDialogFragment : Hilt_AttendeesBottomSheetDialogFragment() {

    private val attendeesViewModel: AttendeesViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            // Disposes the composition when the fragment's view lifecycle ends, not the fragment's
            // own, so a recreated view composes afresh.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                ChannelsTheme(attendeesViewModel.mainColor) {
                    AttendeesScreen(attendeesViewModel, requireActivity(), dialog)
                }
            }
        }

    companion object {
        const val TAG = "AttendeesBottomSheetDialogFragment"
        const val SHOW_WELCOME = "show_welcome_message"

        /**
         * Uses the same MAIN_COLOR and ChatActivity key names as the activity launchers, so one
         * set of keys serves both intent extras and fragment arguments.
         */
        fun newInstance(mainColor: String, contactEmail: String, eventId: String, showWelcome: Boolean) =
            AttendeesBottomSheetDialogFragment().apply {
                arguments = bundleOf(
                    MAIN_COLOR to mainColor,
                    ChatActivity.CONTACT_EMAIL_ADDRESS to contactEmail,
                    ChatActivity.EVENT_ID to eventId,
                    SHOW_WELCOME to showWelcome
                )
            }
    }
}
