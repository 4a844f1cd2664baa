/*
 * Registers QnaViewModel with Hilt's view model factory in two parts. BindsModule, installed in
 * the view-model component, puts the instance into the view model map under a lazy class key.
 * KeyModule, installed in the activity-retained component, adds that key with the value true to
 * the key set, which lists the classes Hilt may create. Private constructors keep all three
 * classes from being instantiated.
 */
package com.syvonix.qna.viewmodels;

import androidx.lifecycle.ViewModel;
import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.hilt.codegen.OriginatingElement;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

@OriginatingElement(
    topLevelClass = QnaViewModel.class
)
public final class QnaViewModel_HiltModules {
  private QnaViewModel_HiltModules() {
  }

  @Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(QnaViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(QnaViewModel vm);
  }

  @Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(QnaViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
