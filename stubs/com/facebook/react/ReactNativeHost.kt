// Stand-in for React Native (its bridge is native code and the JS is not here): only the members
// this project calls. Native modules are created from the ReactPackages, and every event the modules
// emit is printed and handed to the listeners of the host side (ReactContext.addEventListener).
package com.facebook.react

import android.app.Application
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

interface ReactApplication {
    val reactNativeHost: ReactNativeHost
}

interface ReactPackage {
    fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule>
    fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>>
}

abstract class ReactNativeHost(private val application: Application) {
    /**
     * Built without reading developer support or the JS module name, unlike React Native.
     */
    val reactInstanceManager by lazy { ReactInstanceManager(application, getPackages()) }

    abstract fun getUseDeveloperSupport(): Boolean

    protected abstract fun getPackages(): List<ReactPackage>

    protected open fun getJSMainModuleName() = "index"
}

class ReactInstanceManager(application: Application, packages: List<ReactPackage>) {
    val currentReactContext = ReactApplicationContext(application)

    init {
        currentReactContext.nativeModules = packages.flatMap { it.createNativeModules(currentReactContext) }
    }
}
