/*
 * Starts the application and main activity under Robolectric and checks their wiring in one pass.
 * The app's chat object must exist, and the chat and Q&A modules must hold the app as their
 * context. The content view must be a gesture-handler React root for the named JS module, with the
 * expected window background. The live React context must hold both native modules and the started
 * activity.
 */
package com.dalteza.events

import android.graphics.drawable.ColorDrawable
import androidx.test.core.app.ApplicationProvider
import com.dalteza.events.chat.ChatManagerNativeModule
import com.dalteza.events.qna.QnaManagerNativeModule
import com.facebook.react.ReactRootView
import com.syvonix.chat.ChatApp
import com.syvonix.qna.QnaApp
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun appStartsWithItsComponentModulesAndReactRootView() {
        val app = ApplicationProvider.getApplicationContext<MainApplication>()
        assertNotNull(app.streamChat)
        assertSame(app, ChatApp.appContext)
        assertSame(app, QnaApp.appContext)

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = activity.findViewById<android.view.ViewGroup>(android.R.id.content)!!.getChildAt(0) as ReactRootView
        assertTrue(root is RNGestureHandlerEnabledRootView)
        assertEquals("syvonix_rn", root.moduleName)
        // In Kotlin the literal is a Long; toInt keeps its ARGB bits so it can match the signed
        // Int the drawable returns.
        assertEquals(0xFFF8F7F3.toInt(), (activity.window.decorView.background as ColorDrawable).color)

        val context = app.reactNativeHost.reactInstanceManager.currentReactContext
        assertNotNull(context.getNativeModule(ChatManagerNativeModule::class.java))
        assertNotNull(context.getNativeModule(QnaManagerNativeModule::class.java))
        assertSame(activity, context.currentActivity)
    }
}
