/*
 * Builds the display model for one question by filling defaults for missing fields, composing the
 * name and subtitle, turning server timestamps into relative times and shortening large vote
 * counts. One UTC parser per instance is reused by every call, and SimpleDateFormat is not
 * thread-safe.
 */
package com.syvonix.qna.mappers

import android.content.Context
import com.syvonix.qna.QnaApp
import com.syvonix.qna.models.Question
import com.syvonix.qna.models.uimodels.QuestionUiModel
import com.syvonix.qna.usecases.QuestionType
import com.syvonix.qna.util.DateHelper
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import javax.inject.Inject

class QuestionUiModelMapper @Inject constructor() {
    companion object {
        const val SERVER_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss"
        const val SERVER_TIME_ZONE = "UTC"
    }

    /**
     * Server timestamps carry no zone marker, so the parser reads them as UTC whatever the device
     * zone is. The English locale keeps parsing independent of the device language.
     */
    private val parser: SimpleDateFormat = SimpleDateFormat(SERVER_DATE_FORMAT, Locale.ENGLISH).apply {
        timeZone = TimeZone.getTimeZone(SERVER_TIME_ZONE)
    }


    /**
     * A missing anonymous flag defaults to true. The last name appears only together with a first
     * name: "Ann" and "Lee" give "Ann Lee", while a missing first name gives "". Title and company
     * are joined with " @ " only when both are present.
     */
    fun mapQuestionToQuestionUiModel(question: Question, type: QuestionType, context: Context = QnaApp.appContext): QuestionUiModel = with(question) {
        QuestionUiModel(
                id = id ?: "",
                accountId = accountId ?: 0L,
                eventId = eventId ?: 0L,
                qnaId = qnaId ?: "",
                text = text ?: "",
                status = status ?: "",
                askedBy = askedBy ?: 0L,
                askedByType = askedByType ?: "",
                firstName = firstName ?: "",
                lastName = lastName ?: "",
                title = title ?: "",
                company = company ?: "",
                photoURL = photoURL ?: "",
                anonymous = anonymous ?: true,
                answerLive = answerLive ?: false,
                answered = answered ?: false,
                answerText = answerText ?: "",
                answeredAt = if (answeredAt.isNullOrEmpty()) "" else getFormattedTime(answeredAt!!, context),
                created = if (created.isNullOrEmpty()) "" else getFormattedTime(created!!, context),
                voteCount = getVoteCount(voteCount),
                isVotedByMe = isVotedByMe?: false,
                fullName = "${firstName ?: ""}${if (firstName.isNullOrEmpty() || lastName.isNullOrEmpty()) "" else " $lastName"}",
                subtitle = "${title ?: ""}${if (title.isNullOrEmpty() || company.isNullOrEmpty()) "" else " @ "}${company ?: ""}",
                questionType = type
        )
    }

    /**
     * Measures from the parsed time to now through DateHelper. A string that fails to parse is
     * logged and yields "".
     */
    private fun getFormattedTime(created: String, context: Context): String {
        try {
            val startDate = Calendar.getInstance()
            startDate.time = parser.parse(created)
            val endDate = Calendar.getInstance()

            return DateHelper.getMarginTime(startDate, endDate, context)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return ""
    }

    // Counts of 1000 and above are shortened to whole thousands, e.g. "1500" -> "1K"
    private fun getVoteCount(count: String?) = if (count.isNullOrEmpty()) "0" else try {
        if (count!!.toInt() >= 1000) {
            "${count.toInt().div(1000)}K"
        } else {
            count
        }
    } catch (e: NumberFormatException) {
        count
    }
}
