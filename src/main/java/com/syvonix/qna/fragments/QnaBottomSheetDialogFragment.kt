/*
 * Shows the Q&A screen in a bottom sheet whose state lives in a QnaViewModel shared with the host
 * activity. startQnaBottomSheetDialogFragment saves the tokens, puts the session details, colors
 * and question id into the arguments, and shows the fragment. onCreate copies those values into
 * the view model, and clears its states only when the fragment is created fresh. Start and stop
 * are passed to the view model. Dismissing reports the closure and posts a fragment result.
 */
package com.syvonix.qna.fragments

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.material.MaterialTheme
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResult
import com.syvonix.qna.models.uimodels.QnaSessionDetailsUiModel
import com.syvonix.qna.theme.QnaColors
import com.syvonix.qna.ui.MainScreen
import com.syvonix.qna.viewmodels.QnaViewModel
import com.syvonix.restmanager.token.TokenManager
import dagger.hilt.android.AndroidEntryPoint

/**
 * SubmitQuestionDialogFragment reads its arguments under these same keys.
 */
internal const val QNA_SESSION_DETAILS_KEY = "qna_session_details"
internal const val QNA_COLORS_KEY = "qna_colors"
private const val QUESTION_ID_KEY = "question_id"

@AndroidEntryPoint
class QnaBottomSheetDialogFragment : Hilt_QnaBottomSheetDialogFragment() {
    private val viewModel: QnaViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = requireArguments()
        // A null savedInstanceState means a fresh open rather than a recreation. Only then are
        // earlier states in the activity-scoped view model cleared, so they survive a rotation.
        if (savedInstanceState == null) viewModel.resetStates()
        // The arguments are copied in again on every creation, including recreation. Each cast
        // throws if its argument is missing.
        viewModel.qnaSessionDetails = arguments.getSerializable(QNA_SESSION_DETAILS_KEY) as QnaSessionDetailsUiModel
        viewModel.setQnaColors(arguments.getSerializable(QNA_COLORS_KEY) as QnaColors)
        // getString yields null when no question id is stored under the key.
        viewModel.setQnaScrolledQuestionId(arguments.getString(QUESTION_ID_KEY))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            // The cast throws if the host activity is not an AppCompatActivity.
            setContent { MaterialTheme { MainScreen(viewModel, requireActivity() as AppCompatActivity) } }
        }

    override fun onStart() {
        super.onStart()
        viewModel.onStart()
    }

    override fun onStop() {
        super.onStop()
        viewModel.onStop()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        viewModel.reportQnaClosed()
        // Every dismissal sends "qna_state_dialog_closed" under "qna_state_key" to listeners of
        // "qna_request_key".
        setFragmentResult("qna_request_key", bundleOf("qna_state_key" to "qna_state_dialog_closed"))
    }
}

fun startQnaBottomSheetDialogFragment(
    fragmentManager: FragmentManager,
    refreshToken: String,
    accessToken: String,
    qnaSessionDetails: QnaSessionDetailsUiModel,
    qnaColors: QnaColors,
    questionId: String
) {
    TokenManager.saveTokens(refreshToken, accessToken)
    QnaBottomSheetDialogFragment().apply {
        arguments = bundleOf(
            QNA_SESSION_DETAILS_KEY to qnaSessionDetails,
            QNA_COLORS_KEY to qnaColors,
            QUESTION_ID_KEY to questionId
        )
    }.show(fragmentManager, "QnaBottomSheetDialogFragment")
}
