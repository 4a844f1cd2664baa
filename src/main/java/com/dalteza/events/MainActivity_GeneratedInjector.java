/*
 * Injection hook for MainActivity, implemented by the activity-level component ActivityC.
 */
package com.dalteza.events;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
