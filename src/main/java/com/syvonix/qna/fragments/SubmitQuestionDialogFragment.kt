/*
 * Dialog for asking a question; it shares the activity-scoped QnaViewModel with the Q&A sheet.
 * startSubmitQuestionFragment saves the tokens and passes the session details and optional colors
 * as arguments. onCreate copies them into the view model and resets the submit state. The Compose
 * screen saves the draft text to the view model as the user types and submits the text together
 * with the anonymous flag. It reacts to submitQuestionState: success posts a result and dismisses
 * the dialog, while an error posts a result and keeps it open.
 */
package com.syvonix.qna.fragments

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Checkbox
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResult
import com.syvonix.qna.R
import com.syvonix.qna.models.uimodels.QnaSessionDetailsUiModel
import com.syvonix.qna.theme.QnaColors
import com.syvonix.qna.theme.qnaColor
import com.syvonix.qna.viewmodels.QnaViewModel
import com.syvonix.qna.viewmodels.SubmitQuestionState
import com.syvonix.restmanager.token.TokenManager
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class SubmitQuestionDialogFragment : Hilt_SubmitQuestionDialogFragment() {
    private val viewModel: QnaViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = requireArguments()
        // The session details argument is required; without it the cast throws.
        viewModel.qnaSessionDetails = arguments.getSerializable(QNA_SESSION_DETAILS_KEY) as QnaSessionDetailsUiModel
        (arguments.getSerializable(QNA_COLORS_KEY) as QnaColors?)?.let { viewModel.setQnaColors(it) }
        // Clears any submit outcome left by an earlier dialog, so the LaunchedEffect below does
        // not act on it when the screen first composes.
        viewModel.resetSubmitState()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply { setContent { MaterialTheme { SubmitQuestionScreen() } } }

    @Composable
    private fun SubmitQuestionScreen() {
        // Holds the colors set in onCreate, or whatever the view model already had when no colors
        // were passed.
        val qnaColors = viewModel.getQnaColors()
        val state by viewModel.submitQuestionState.collectAsState()
        // The field starts with the saved draft, so text typed before the dialog closed comes
        // back. Each edit is written both to local state and to the view model.
        var text by remember { mutableStateOf(viewModel.getSubmitQuestionText()) }
        // The anonymous choice is not saved and starts unchecked each time the screen is freshly
        // composed.
        var anonymous by remember { mutableStateOf(false) }
        // Keyed on state, so the effect runs again every time the submit state changes.
        LaunchedEffect(state) {
            when (state) {
                // On success the result is posted and the submit state is reset before the dialog
                // dismisses.
                SubmitQuestionState.SubmitSuccessState -> postResult("submit_question_success_key").also { dismiss() }
                // An error leaves the dialog open, so the user can press submit again.
                SubmitQuestionState.SubmitErrorState -> postResult("submit_question_error_key")
                else -> {}
            }
        }
        Column(Modifier.padding(16.dp)) {
            Text(stringResource(R.string.qna_ask_question), style = MaterialTheme.typography.h6)
            TextField(
                value = text,
                onValueChange = { text = it; viewModel.saveQuestionText(it) },
                modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp)
            )
            // The checkbox appears only when the session allows anonymous questions; otherwise
            // anonymous stays false.
            if (viewModel.qnaSessionDetails.enableAnonymousQuestions) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Checkbox(checked = anonymous, onCheckedChange = { anonymous = it })
                    Text(stringResource(R.string.qna_ask_anonymously))
                }
            }
            // Disabled for blank text such as "   " and while a submission is in flight, so a
            // second tap cannot send the question twice.
            Button(
                onClick = { viewModel.submitQuestion(text, anonymous) },
                enabled = text.isNotBlank() && state != SubmitQuestionState.SubmittingState,
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = qnaColor(qnaColors.mainColor),
                    contentColor = qnaColor(qnaColors.buttonTextColor)
                )
            ) { Text(stringResource(R.string.qna_submit_question)) }
        }
    }

    /**
     * Posts the outcome under "submit_question_state_key" on "submit_question_request_key", then
     * resets the submit state so the same outcome is not handled twice.
     */
    private fun postResult(state: String) {
        setFragmentResult("submit_question_request_key", bundleOf("submit_question_state_key" to state))
        viewModel.resetSubmitState()
    }

    /**
     * Only a cancel, such as back or a tap outside, reports the closure. The dismiss() after a
     * successful submit does not reach onCancel.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        viewModel.reportSubmitQuestionClosed()
    }
}

fun startSubmitQuestionFragment(
    fragmentManager: FragmentManager,
    refreshToken: String,
    accessToken: String,
    qnaSessionDetails: QnaSessionDetailsUiModel,
    qnaColors: QnaColors?
) {
    TokenManager.saveTokens(refreshToken, accessToken)
    SubmitQuestionDialogFragment().apply {
        // qnaColors may be null. In that case onCreate keeps whatever colors the view model
        // already holds.
        arguments = bundleOf(QNA_SESSION_DETAILS_KEY to qnaSessionDetails, QNA_COLORS_KEY to qnaColors)
    }.show(fragmentManager, "SubmitQuestionDialogFragment")
}
