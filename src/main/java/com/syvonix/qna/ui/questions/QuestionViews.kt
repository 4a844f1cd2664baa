/*
 * Compose views for a single question. QuestionView is the base row: asker name or an anonymous
 * label, an optional subtitle, the text, the creation time and either a vote counter or an
 * awaiting-approval label. The other three views wrap it as the user's own pending question, a
 * pinned question on a tinted background, or an answered question followed by the moderator's
 * answer.
 */
package com.syvonix.qna.ui.questions

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.syvonix.qna.R
import com.syvonix.qna.models.uimodels.QuestionUiModel
import com.syvonix.qna.theme.QnaColorsUiModel
import com.syvonix.qna.theme.qnaColor

@Composable
fun QuestionView(
    modifier: Modifier = Modifier,
    item: QuestionUiModel,
    localLikes: Set<String>,
    localVotesCount: Map<String, String>,
    forMyQuestions: Boolean = false,
    enableEdit: Boolean = false,
    enableVote: Boolean,
    qnaColors: QnaColorsUiModel,
    onVoteClick: (String) -> Unit
) {
    Column(modifier.fillMaxWidth().padding(16.dp)) {
        // Anonymous questions show a fixed label in place of the name and never show the subtitle.
        Text(
            text = if (item.anonymous) stringResource(R.string.qna_anonymous) else item.fullName,
            fontWeight = FontWeight.Bold
        )
        if (!item.anonymous && item.subtitle.isNotEmpty()) Text(item.subtitle, style = MaterialTheme.typography.caption)
        Text(item.text, Modifier.padding(vertical = 8.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(item.created, Modifier.weight(1f), style = MaterialTheme.typography.caption)
            // The user's own questions show the awaiting-approval label instead of the counter, so
            // they cannot be voted on here.
            if (forMyQuestions) {
                Text(stringResource(R.string.qna_awaiting_approval), color = qnaColor(qnaColors.mainColor))
            } else {
                // The liked state comes only from localLikes, not from the question's isVotedByMe
                // field.
                val liked = item.id in localLikes
                // The count prefers the locally held value, so with localVotesCount mapping q1 to
                // 5 and item q1 reporting 4, the label shows 5. Clicks do nothing while voting is
                // disabled, and the padding placed after clickable widens the touch area.
                Text(
                    text = stringResource(R.string.qna_votes, localVotesCount[item.id] ?: item.voteCount),
                    color = if (liked) qnaColor(qnaColors.mainColor) else Color.Gray,
                    fontWeight = if (liked) FontWeight.Bold else FontWeight.Normal,
                    modifier = Modifier.clickable(enabled = enableVote) { onVoteClick(item.id) }.padding(8.dp)
                )
            }
        }
    }
}

@Composable
fun OpenQuestionView(item: QuestionUiModel, enableVote: Boolean, qnaColors: QnaColorsUiModel, onVoteClick: (String) -> Unit) {
    QuestionView(
        item = item,
        localLikes = emptySet(),
        localVotesCount = emptyMap(),
        forMyQuestions = true,
        enableVote = enableVote,
        qnaColors = qnaColors,
        onVoteClick = onVoteClick
    )
}

@Composable
fun PinnedQuestionView(
    item: QuestionUiModel,
    localLikes: Set<String>,
    localVotesCount: Map<String, String>,
    enableVote: Boolean,
    moderatorName: String,
    qnaColors: QnaColorsUiModel,
    onVoteClick: (String) -> Unit
) {
    // Tinted with the lightened main color at 20% opacity to set the pinned question apart.
    Column(Modifier.background(qnaColor(qnaColors.mainColorLighten).copy(alpha = 0.2f))) {
        Text(
            stringResource(R.string.qna_pinned_by, moderatorName),
            Modifier.padding(start = 16.dp, top = 8.dp),
            style = MaterialTheme.typography.caption
        )
        // Keeps the default forMyQuestions of false, so the pinned question shows the vote
        // counter.
        QuestionView(
            item = item,
            localLikes = localLikes,
            localVotesCount = localVotesCount,
            enableVote = enableVote,
            qnaColors = qnaColors,
            onVoteClick = onVoteClick
        )
    }
}

@Composable
fun AnsweredQuestionView(
    item: QuestionUiModel,
    localLikes: Set<String>,
    localVotesCount: Map<String, String>,
    onVoteClick: (String) -> Unit,
    enableVote: Boolean,
    hasGap: Boolean,
    moderatorName: String,
    qnaColors: QnaColorsUiModel
) {
    Column {
        // hasGap adds 8 dp above the question; the caller chooses it per item.
        if (hasGap) Spacer(Modifier.height(8.dp))
        QuestionView(
            item = item,
            localLikes = localLikes,
            localVotesCount = localVotesCount,
            enableVote = enableVote,
            qnaColors = qnaColors,
            onVoteClick = onVoteClick
        )
        // The answer block is indented 32 dp under the question, and its bold first line names the
        // moderator and the answer time.
        Column(Modifier.fillMaxWidth().padding(start = 32.dp, end = 16.dp, bottom = 16.dp)) {
            Text(stringResource(R.string.qna_answered_by, moderatorName, item.answeredAt), fontWeight = FontWeight.Bold)
            Text(item.answerText)
        }
    }
}
