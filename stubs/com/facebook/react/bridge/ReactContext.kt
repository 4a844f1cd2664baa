// Stand-in for React Native (its bridge is native code and the JS is not here): only the members
// this project calls. Native modules are created from the ReactPackages, and every event the modules
// emit is printed and handed to the listeners of the host side (ReactContext.addEventListener).
package com.facebook.react.bridge

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import com.facebook.react.modules.core.DeviceEventManagerModule
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList

open class ReactContext(base: Context) : ContextWrapper(base) {
    var nativeModules: List<NativeModule> = emptyList()
        internal set
    var currentActivity: Activity? = null
    private val listeners = CopyOnWriteArrayList<(String, Any?) -> Unit>()

    fun <T : NativeModule> getNativeModule(moduleClass: Class<T>): T? =
        nativeModules.firstOrNull { moduleClass.isInstance(it) }?.let { moduleClass.cast(it) }

    /** The host side listens to the events the modules emit to JS. */
    fun addEventListener(listener: (String, Any?) -> Unit) {
        listeners.add(listener)
    }

    fun <T : Any> getJSModule(moduleClass: Class<T>): T {
        // Only the device event emitter is served.
        check(moduleClass == DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
        return moduleClass.cast(Proxy.newProxyInstance(moduleClass.classLoader, arrayOf<Class<*>>(moduleClass)) { _, method, args ->
            if (method.name == "emit") {
                println("react: event ${args[0]} ${args[1]}")
                // Listeners run at once on the emitting thread, not on React Native's JS thread.
                listeners.forEach { it(args[0] as String, args[1]) }
            }
            null
        })
    }
}

class ReactApplicationContext(base: Context) : ReactContext(base)

interface NativeModule {
    fun getName(): String

    /** Called as the bridge tears the module down. */
    fun invalidate() {}
}

abstract class ReactContextBaseJavaModule(private val reactContext: ReactApplicationContext) : NativeModule {
    val reactApplicationContext get() = reactContext

    protected val currentActivity get() = reactContext.currentActivity
}

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class ReactMethod

interface Promise {
    fun resolve(value: Any?)
    fun reject(code: String, message: String?)
}
