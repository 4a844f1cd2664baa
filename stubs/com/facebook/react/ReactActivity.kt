// Stand-in for React Native (its bridge is native code and the JS is not here): only the members
// this project calls. Native modules are created from the ReactPackages, and every event the modules
// emit is printed and handed to the listeners of the host side (ReactContext.addEventListener).
package com.facebook.react

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

abstract class ReactActivity : AppCompatActivity() {
    private val delegate by lazy { createReactActivityDelegate() }

    protected open fun getMainComponentName(): String? = null

    protected open fun createReactActivityDelegate() = ReactActivityDelegate(this, getMainComponentName())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The root view only records the component name; no JavaScript runs, unlike React Native.
        delegate.onCreate()
    }

    override fun onResume() {
        super.onResume()
        delegate.setCurrentActivity(this)
    }

    override fun onDestroy() {
        delegate.setCurrentActivity(null)
        super.onDestroy()
    }
}

open class ReactActivityDelegate(private val activity: ReactActivity, val mainComponentName: String?) {
    private val instanceManager get() = (activity.application as ReactApplication).reactNativeHost.reactInstanceManager

    protected fun getContext(): android.content.Context = activity

    protected open fun createRootView() = ReactRootView(activity)

    internal fun onCreate() {
        createRootView().also {
            it.startReactApplication(instanceManager, mainComponentName)
            activity.setContentView(it)
        }
    }

    internal fun setCurrentActivity(current: ReactActivity?) {
        if (current != null || instanceManager.currentReactContext.currentActivity === activity) {
            instanceManager.currentReactContext.currentActivity = current
        }
    }
}
