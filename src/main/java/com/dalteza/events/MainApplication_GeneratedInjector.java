/*
 * Injection hook for MainApplication, implemented by the application-level component SingletonC.
 */
package com.dalteza.events;

public interface MainApplication_GeneratedInjector {
  void injectMainApplication(MainApplication mainApplication);
}
