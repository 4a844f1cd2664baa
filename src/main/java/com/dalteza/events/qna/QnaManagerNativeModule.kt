/*
 * Exposes the Q&A manager to React Native JavaScript under the name QnaManager. initQnaManager
 * turns the bridge maps into the manager's session model and colour map. Most other calls wrap
 * listener callbacks so that each JavaScript promise resolves or rejects once the manager answers.
 * Approved posted questions are pushed as a device event instead of through a promise. React
 * Native builds this module, so the manager comes from Hilt's singleton component through an entry
 * point. Most promise calls run inside afterInit, which turns an ExceptionInInitializerError into
 * a QNA_NOT_INITIALIZED rejection.
 */
package com.dalteza.events.qna

import androidx.appcompat.app.AppCompatActivity
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.syvonix.qna.managers.QnaDialogListener
import com.syvonix.qna.managers.QnaLastQuestionsListener
import com.syvonix.qna.managers.QnaPostedQuestionsListener
import com.syvonix.qna.managers.QnaSessionDetailsListener
import com.syvonix.qna.managers.QnaSubmitQuestionListener
import com.syvonix.qna.managers.QnaVoteQuestionListener
import com.syvonix.qna.managers.SyvonixQnaManager
import com.syvonix.qna.models.uimodels.QnaSessionDetailsUiModel
import com.syvonix.qna.usecases.QnaSessionDetailsUiState
import com.syvonix.qna.usecases.QuestionsUiState
import com.syvonix.qna.usecases.VoteQuestionUiState
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent

class QnaManagerNativeModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface QnaModuleEntryPoint {
        fun syvonixQnaManager(): SyvonixQnaManager
    }

    private val qnaManager = EntryPointAccessors.fromApplication(reactContext, QnaModuleEntryPoint::class.java).syvonixQnaManager()

    override fun getName() = "QnaManager"

    /** [colorsPalette] holds mainColor, buttonTextColor and mainColorLighten. */
    @ReactMethod
    fun initQnaManager(refreshToken: String, accessToken: String, qnaSessionDetails: ReadableMap, colorsPalette: ReadableMap) {
        // Each listed key must be present with the matching type, or the cast throws. Bridge
        // numbers arrive as Number and toLong truncates them, so 12.0 becomes 12. Palette values
        // are turned into strings with toString, so string entries pass through unchanged.
        val details = qnaSessionDetails.toHashMap()
        qnaManager.initQnaManager(
            refreshToken,
            accessToken,
            QnaSessionDetailsUiModel(
                id = details["id"] as String,
                accountId = (details["accountId"] as Number).toLong(),
                eventId = (details["eventId"] as Number).toLong(),
                sessionId = (details["sessionId"] as Number).toLong(),
                enableVote = details["enableVote"] as Boolean,
                moderatorName = details["moderatorName"] as String,
                enableQuestionSubmission = details["enableQuestionSubmission"] as Boolean,
                enableAnonymousQuestions = details["enableAnonymousQuestions"] as Boolean
            ),
            colorsPalette.toHashMap().mapValues { it.value.toString() }
        )
    }

    @ReactMethod
    fun getQnaSessionDetails(refreshToken: String, accessToken: String, eventId: String, qnaSessionId: String, promise: Promise) {
        qnaManager.getQnaSessionDetails(refreshToken, accessToken, eventId, qnaSessionId, object : QnaSessionDetailsListener {
            override fun onSuccess(qnaSessionDetailsUiModel: QnaSessionDetailsUiModel) {
                promise.resolve(Arguments.createMap().apply {
                    putString("id", qnaSessionDetailsUiModel.id)
                    // Longs go out as doubles because bridge maps have no long type. Values above
                    // 2^53 lose precision.
                    putDouble("accountId", qnaSessionDetailsUiModel.accountId.toDouble())
                    putDouble("eventId", qnaSessionDetailsUiModel.eventId.toDouble())
                    putDouble("sessionId", qnaSessionDetailsUiModel.sessionId.toDouble())
                    putBoolean("enableVote", qnaSessionDetailsUiModel.enableVote)
                    putString("moderatorName", qnaSessionDetailsUiModel.moderatorName)
                    putBoolean("enableQuestionSubmission", qnaSessionDetailsUiModel.enableQuestionSubmission)
                    putBoolean("enableAnonymousQuestions", qnaSessionDetailsUiModel.enableAnonymousQuestions)
                })
            }

            override fun onFailure(error: QnaSessionDetailsUiState.Error) {
                // The error's message becomes the rejection message under the code
                // QNA_SESSION_DETAILS_ERROR.
                promise.reject("QNA_SESSION_DETAILS_ERROR", error.message)
            }
        })
    }

    /** Emits "QNA_POSTED_QUESTION_APPROVED" each time a question the user posted is approved. */
    @ReactMethod
    fun startPollingPostedQuestions(promise: Promise) = promise.afterInit {
        // The promise resolves right after polling starts. Later approvals arrive as events with
        // an empty payload, not through the promise.
        qnaManager.startPollingPostedQuestions(object : QnaPostedQuestionsListener {
            override fun onPostedQuestion() {
                reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                    .emit("QNA_POSTED_QUESTION_APPROVED", Arguments.createMap())
            }
        })
        promise.resolve(null)
    }

    @ReactMethod
    fun getQuestionsByCreatedTime(searchQuestionNumber: Int, promise: Promise) = promise.afterInit {
        qnaManager.getQuestionsByCreatedTime(searchQuestionNumber, object : QnaLastQuestionsListener {
            override fun onLastQuestions(questionsUiState: QuestionsUiState) {
                // Success becomes an array of maps, one per question, in the order given. Error
                // rejects. Any other state leaves the promise unsettled by this call.
                when (questionsUiState) {
                    is QuestionsUiState.Success -> promise.resolve(Arguments.createArray().apply {
                        questionsUiState.entities.forEach {
                            pushMap(Arguments.createMap().apply {
                                putString("id", it.id)
                                putString("text", it.text)
                                putString("status", it.status)
                                putString("fullName", it.fullName)
                                putString("subtitle", it.subtitle)
                                // voteCount is sent as a string, matching the model's field type.
                                putString("voteCount", it.voteCount)
                                putBoolean("isVotedByMe", it.isVotedByMe)
                                putString("created", it.created)
                            })
                        }
                    })
                    is QuestionsUiState.Error -> promise.reject("QNA_QUESTIONS_ERROR", questionsUiState.message)
                    else -> Unit
                }
            }
        })
    }

    @ReactMethod
    fun upVoteQuestion(questionId: String, promise: Promise) = promise.afterInit {
        // Up-votes and down-votes share voteListener, so both settle the promise the same way.
        qnaManager.upVoteQuestion(questionId, voteListener(promise))
    }

    @ReactMethod
    fun downVoteQuestion(questionId: String, promise: Promise) = promise.afterInit {
        qnaManager.downVoteQuestion(questionId, voteListener(promise))
    }

    @ReactMethod
    fun onStopPolling() {
        qnaManager.onStopPolling()
    }

    /** Resolves when the sheet is closed. */
    @ReactMethod
    fun startQnaBottomSheetDialogFragment(questionId: String, promise: Promise) = promise.afterInit {
        // currentActivity must be a non-null AppCompatActivity or the cast throws. afterInit
        // catches only ExceptionInInitializerError, so that failure does not become a rejection.
        qnaManager.startQnaBottomSheetDialogFragment(currentActivity as AppCompatActivity, questionId, object : QnaDialogListener {
            override fun onDialogClosed() = promise.resolve(null)
        })
    }

    /** Resolves when the question is submitted, rejects when the submission fails. */
    @ReactMethod
    fun showSubmitQuestionDialogFragment(promise: Promise) = promise.afterInit {
        qnaManager.showSubmitQuestionDialogFragment(currentActivity as AppCompatActivity, object : QnaSubmitQuestionListener {
            override fun onSuccess() = promise.resolve(null)
            override fun onFail() = promise.reject("QNA_SUBMIT_QUESTION_ERROR", "The question was not submitted")
        })
    }

    /**
     * Resolves with null on success. On error, rejects with QNA_VOTE_ERROR and the error's
     * message.
     */
    private fun voteListener(promise: Promise) = object : QnaVoteQuestionListener {
        override fun onSuccess() = promise.resolve(null)
        override fun onError(error: VoteQuestionUiState.Error) = promise.reject("QNA_VOTE_ERROR", error.message)
    }

    /**
     * Because it is inline, call runs in the caller's own frame with access to its promise. Only
     * ExceptionInInitializerError is caught; any other throwable propagates out of the bridge
     * method.
     */
    private inline fun Promise.afterInit(call: () -> Unit) {
        try {
            call()
        } catch (error: ExceptionInInitializerError) {
            reject("QNA_NOT_INITIALIZED", error.message)
        }
    }
}
