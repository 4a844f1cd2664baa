/*
 * Bridges the chat library to React Native JavaScript under the name ChatManager. JavaScript calls
 * connect a user, ask whether channels exist, join session channels and open native chat screens,
 * and results flow back as device events emitted by name. React Native, not Hilt, builds this
 * module, so its dependencies are pulled from Hilt's singleton component through entry points.
 * Each long-running flow collection runs in one main-thread scope and is held in its own job
 * field, so a repeat call cancels the earlier collection first; invalidate cancels the whole
 * scope. Joining stores the requested channels, which initSessionChannelsManager later hands to
 * the session channels manager.
 */
package com.dalteza.events.chat

import android.content.Intent
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.syvonix.chat.activities.ChatSource
import com.syvonix.chat.activities.MAIN_COLOR
import com.syvonix.chat.activities.SessionChannelsActivity
import com.syvonix.chat.activities.startChannelsActivity
import com.syvonix.chat.model.ui.ChannelUiStateRN
import com.syvonix.chat.moderators.helpers.SessionChannel
import com.syvonix.chat.moderators.helpers.SessionChannelsManager
import com.syvonix.chat.stream.StreamChat
import com.syvonix.chat.usecases.JoinSessionChannelsUseCase
import com.syvonix.chat.usecases.NotificationChatEventsUseCase
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class ChatManagerNativeModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface ChatModuleEntryPoint {
        fun streamChat(): StreamChat
        fun joinSessionChannelsUseCase(): JoinSessionChannelsUseCase
    }

    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface NotificationChatEventsUseCaseEntryPoint {
        fun notificationChatEventsUseCase(): NotificationChatEventsUseCase
    }

    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface SessionChannelsManagerEntryPoint {
        fun sessionChannelsManager(): SessionChannelsManager
    }

    /**
     * The entry point is kept, not just used once, because joinSessionChannels asks it for the use
     * case on every call.
     */
    private val chatEntryPoint = EntryPointAccessors.fromApplication(reactContext, ChatModuleEntryPoint::class.java)
    private val streamChat = chatEntryPoint.streamChat()
    private val notificationChatEventsUseCase = EntryPointAccessors
        .fromApplication(reactContext, NotificationChatEventsUseCaseEntryPoint::class.java).notificationChatEventsUseCase()
    internal val sessionChannelsManager = EntryPointAccessors
        .fromApplication(reactContext, SessionChannelsManagerEntryPoint::class.java).sessionChannelsManager()
    internal val channelUiStateRNMapper = ChannelUiStateRNMapper()
    /**
     * Set back to false on each joinSessionChannels call. Nothing else in this class reads or
     * writes it.
     */
    internal val firstChannelsUpdateOccurred = AtomicBoolean(false)

    /**
     * SupervisorJob keeps one failed collection from cancelling the others. Dispatchers.Main runs
     * every collection on the main thread. Once invalidate cancels this scope, later launches in
     * it do not run.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var connectionJob: Job? = null
    private var unreadConversationsJob: Job? = null
    private var joinJob: Job? = null
    private var sessionChannelsJob: Job? = null
    /**
     * Holds the channels from the latest joinSessionChannels call, each with an empty first field
     * and the requested id. It starts empty.
     */
    private var sessionChannels = emptyList<SessionChannel>()

    override fun getName() = "ChatManager"

    override fun invalidate() {
        super.invalidate()
        // Stops every collection this module started when React tears the module down.
        scope.cancel()
    }

    /** [user] holds providerUserId, name, photoUrl, title and company. */
    @ReactMethod
    fun initChatManager(user: ReadableMap, token: String) {
        // Missing or null fields are sent as empty strings. For example, a user map without
        // photoUrl connects with photoUrl "".
        streamChat.connectUser(
            user.getString("providerUserId") ?: "", token, user.getString("name") ?: "",
            user.getString("photoUrl") ?: "", user.getString("title") ?: "", user.getString("company") ?: ""
        )
        // Cancelling first means only one connection-state collection stays alive when
        // initChatManager is called again.
        connectionJob?.cancel()
        connectionJob = scope.launch {
            streamChat.connectionState.collect(ChatConnectionStateCollector(this@ChatManagerNativeModule))
        }
    }

    @ReactMethod
    fun hasChannels() {
        // The sender gets a fresh map plus this module to reply through.
        streamChat.hasChannels(HasChannelsEventSender(Arguments.createMap(), this))
    }

    /**
     * This is internal, not private, so other code in the module can start it; nothing in this
     * class calls it. It first sends the current unread count (0 when that comes back null), then
     * one event per non-null update. Calling it again replaces the earlier listener.
     */
    internal fun listenToUnreadConversationsEvents() {
        unreadConversationsJob?.cancel()
        unreadConversationsJob = scope.launch {
            sendUnreadConversationsEvent(streamChat.getUnreadChannelsCount() ?: 0)
            notificationChatEventsUseCase.unreadChannelsCountEvent.collect { event ->
                event?.let { sendUnreadConversationsEvent(it.unreadCount) }
            }
        }
    }

    private fun sendUnreadConversationsEvent(count: Int) {
        sendEvent(reactApplicationContext, "UNREAD_CONVERSATIONS", Arguments.createMap().apply {
            putInt("unreadConversations", count)
        })
    }

    @ReactMethod
    fun joinSessionChannels(channelIds: ReadableArray) {
        // Null entries become empty ids. For example, ["a", null] yields ids "a" and "".
        sessionChannels = (0 until channelIds.size()).map { SessionChannel("", channelIds.getString(it) ?: "") }
        // The flag and both jobs are cleared before the new join starts, so no collection from an
        // earlier join keeps running beside the new one.
        firstChannelsUpdateOccurred.set(false)
        sessionChannelsJob?.cancel()
        joinJob?.cancel()
        joinJob = scope.launch {
            chatEntryPoint.joinSessionChannelsUseCase().joinSessionChannels(sessionChannels.map { it.channelId })
                .collect(JoinSessionChannelsCollector(this@ChatManagerNativeModule))
        }
    }

    internal fun sendSessionChannelsInitEvent(isSuccess: Boolean) {
        sendEvent(reactApplicationContext, "SESSION_CHANNELS_INIT", Arguments.createMap().apply {
            putBoolean("sessionChannelsInit", isSuccess)
        })
    }

    /**
     * Uses the list saved by the latest joinSessionChannels, so calling it before any join passes
     * an empty list. It restarts the state collection each time.
     */
    internal fun initSessionChannelsManager() {
        sessionChannelsManager.initSessionChannelsManager(sessionChannels)
        sessionChannelsJob?.cancel()
        sessionChannelsJob = scope.launch {
            sessionChannelsManager.sessionChannelsState.collect(SessionChannelsUpdateCollector(this@ChatManagerNativeModule))
        }
    }

    /**
     * Copies every field of the mapped channel into a bridge map under the same names, with the
     * two counts sent as ints.
     */
    internal fun sendSessionChatUpdateEvent(channel: ChannelUiStateRN) {
        sendEvent(reactApplicationContext, "SESSION_CHAT_UPDATE", Arguments.createMap().apply {
            putString("channelId", channel.channelId)
            putString("channelName", channel.channelName)
            putString("lastMessage", channel.lastMessage)
            putString("lastMessageId", channel.lastMessageId)
            putString("lastMessageTime", channel.lastMessageTime)
            putString("memberName", channel.memberName)
            putString("memberPhotoUrl", channel.memberPhotoUrl)
            putString("memberProviderId", channel.memberProviderId)
            putString("memberLabel", channel.memberLabel)
            putInt("replyCount", channel.replyCount)
            putInt("unreadMessageCount", channel.unreadMessageCount)
            putBoolean("emptyChannel", channel.emptyChannel)
        })
    }

    /**
     * JavaScript listeners subscribe to RCTDeviceEventEmitter events by name, such as
     * UNREAD_CONVERSATIONS.
     */
    fun sendEvent(reactContext: ReactApplicationContext, eventName: String, params: WritableMap) {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java).emit(eventName, params)
    }

    @ReactMethod
    fun startChannelsActivity(mainColor: String, contactEmail: String) {
        // This and the other screen-opening methods do nothing when there is no current activity.
        currentActivity?.startChannelsActivity(mainColor, contactEmail)
    }

    @ReactMethod
    fun startSessionChannelsActivity(mainColor: String) {
        currentActivity?.let {
            // The colour travels as the MAIN_COLOR intent extra.
            it.startActivity(Intent(it, SessionChannelsActivity::class.java).putExtra(MAIN_COLOR, mainColor))
        }
    }

    @ReactMethod
    fun startSessionChatActivity(mainColor: String, channelId: String, contactEmail: String) {
        currentActivity?.let {
            // Screens opened from here always pass ChatSource.SessionChat as their source.
            com.syvonix.chat.activities.startSessionChatActivity(it, mainColor, channelId, contactEmail, ChatSource.SessionChat)
        }
    }

    @ReactMethod
    fun startChatThreadActivity(mainColor: String, channelId: String, messageId: String, contactEmail: String) {
        currentActivity?.let {
            com.syvonix.chat.activities.startChatThreadActivity(it, mainColor, channelId, messageId, contactEmail)
        }
    }
}
