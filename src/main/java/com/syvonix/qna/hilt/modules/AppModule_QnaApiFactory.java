/*
 * Factory that supplies QnaApi by asking the stored AppModule for it. checkNotNullFromProvides
 * rejects a null result, and nothing is cached, so each get calls the module again.
 */
package com.syvonix.qna.hilt.modules;

import com.syvonix.qna.rest.QnaApi;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class AppModule_QnaApiFactory implements Factory<QnaApi> {
  private final AppModule module;

  public AppModule_QnaApiFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public QnaApi get() {
    return qnaApi(module);
  }

  public static AppModule_QnaApiFactory create(AppModule module) {
    return new AppModule_QnaApiFactory(module);
  }

  public static QnaApi qnaApi(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.qnaApi());
  }
}
