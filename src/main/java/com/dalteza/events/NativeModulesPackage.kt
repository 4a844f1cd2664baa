/*
 * Registers the two bridge modules with React Native: chat and Q&A, each built with the same React
 * context. It adds no custom view managers.
 */
package com.dalteza.events

import com.dalteza.events.chat.ChatManagerNativeModule
import com.dalteza.events.qna.QnaManagerNativeModule
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class NativeModulesPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
        listOf(ChatManagerNativeModule(reactContext), QnaManagerNativeModule(reactContext))

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> = emptyList()
}
