// Stand-in for React Native (its bridge is native code and the JS is not here): only the members
// this project calls. Native modules are created from the ReactPackages, and every event the modules
// emit is printed and handed to the listeners of the host side (ReactContext.addEventListener).
package com.facebook.react

import android.content.Context
import android.widget.FrameLayout

open class ReactRootView(context: Context) : FrameLayout(context) {
    var moduleName: String? = null
        private set

    /**
     * Ignored here; React Native switches rendering to Fabric.
     */
    fun setIsFabric(fabric: Boolean) {}

    fun startReactApplication(manager: ReactInstanceManager, moduleName: String?) {
        this.moduleName = moduleName
        println("react: running $moduleName with ${manager.currentReactContext.nativeModules.map { it.getName() }}")
    }
}
