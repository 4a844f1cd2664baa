/*
 * Sets up the app's Application object for Hilt and React Native. Hilt injects streamChat from the
 * base class's onCreate before super.onCreate here returns. The React host then serves a single
 * native package and the JavaScript entry module. After that, the application context is handed to
 * the chat, Q&A and analytics companions.
 */
package com.dalteza.events;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.syvonix.analytics.AnalyticsApp;
import com.syvonix.chat.ChatApp;
import com.syvonix.chat.stream.StreamChat;
import com.syvonix.qna.QnaApp;

import dagger.hilt.android.HiltAndroidApp;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

@HiltAndroidApp
public class MainApplication extends Hilt_MainApplication implements ReactApplication {
  @Inject
  public StreamChat streamChat;

  private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
    @Override
    public boolean getUseDeveloperSupport() {
      // Developer support is turned on only in debug builds.
      return BuildConfig.DEBUG;
    }

    @Override
    protected List<ReactPackage> getPackages() {
      return Collections.singletonList(new NativeModulesPackage());
    }

    @Override
    protected String getJSMainModuleName() {
      // Name of the JavaScript entry module that the host loads.
      return "index";
    }
  };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }

  @Override
  public void onCreate() {
    // This must come first: the base class injects streamChat inside super.onCreate, so the
    // injected field is set before the setContext calls run.
    super.onCreate();
    ChatApp.Companion.setContext(this);
    QnaApp.Companion.setContext(this);
    AnalyticsApp.Companion.setContext(this);
  }
}
