/*
 * Hosts the React Native component registered as "syvonix_rn" in an activity whose injection comes
 * from its Hilt base class. Its delegate wraps the root view in RNGestureHandlerEnabledRootView so
 * gesture-handler touches reach the JavaScript side. onCreate sets up the shared Cast context
 * before it paints the window background.
 */
package com.dalteza.events;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactRootView;
import com.google.android.gms.cast.framework.CastContext;
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;

public class MainActivity extends Hilt_MainActivity {
  @Override
  protected String getMainComponentName() {
    return "syvonix_rn";
  }

  @Override
  protected ReactActivityDelegate createReactActivityDelegate() {
    return new ReactActivityDelegate(this, getMainComponentName()) {
      @Override
      protected ReactRootView createRootView() {
        return new RNGestureHandlerEnabledRootView(MainActivity.this);
      }
    };
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Passing null instead of savedInstanceState means the superclass restores no saved instance
    // state when the activity is recreated.
    super.onCreate(null);
    try {
      // Called only to create the process-wide CastContext; the returned instance is discarded. If
      // it throws, the background colour below is never set.
      CastContext.getSharedInstance(this);
      Window window = getWindow();
      View decorView = window.getDecorView();
      int backgroundColor = Color.parseColor("#F8F7F3");
      decorView.setBackgroundColor(backgroundColor);
    }catch (Exception ignored){
      // Failures here are ignored.
    }
  }

  /**
   * Class for managing the MainActivity delegate responsible for
   * rendering the application's view hierarchy.
   */
  public static class MainActivityDelegate extends ReactActivityDelegate {
    public MainActivityDelegate(ReactActivity activity, String mainComponentName) {
      super(activity, mainComponentName);
    }

    @Override
    protected ReactRootView createRootView() {
      ReactRootView reactRootView = new ReactRootView(getContext());
      // BuildConfig sets IS_NEW_ARCHITECTURE_ENABLED to false, so this root view is not switched
      // to the Fabric renderer.
      reactRootView.setIsFabric(BuildConfig.IS_NEW_ARCHITECTURE_ENABLED);
      return reactRootView;
    }
  }
}
