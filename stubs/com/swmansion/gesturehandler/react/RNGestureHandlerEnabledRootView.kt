// Stand-in for react-native-gesture-handler's root view (React Native cannot run here): a plain
// ReactRootView.
package com.swmansion.gesturehandler.react

import android.content.Context
import com.facebook.react.ReactRootView

class RNGestureHandlerEnabledRootView(context: Context) : ReactRootView(context)
