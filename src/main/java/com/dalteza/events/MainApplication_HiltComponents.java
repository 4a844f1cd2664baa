/*
 * Defines the Dagger component tree for the application. SingletonC is the root, with
 * ActivityRetainedC and ServiceC as its children. ActivityRetainedC parents ActivityC and
 * ViewModelC, ActivityC parents FragmentC and ViewC, and FragmentC parents ViewWithFragmentC. Each
 * BuilderModule binds a subcomponent's Builder to the library builder interface, and its
 * subcomponents attribute makes that subcomponent a child of whichever component installs it.
 * Components gain injector and entry-point methods by implementing those interfaces. An injected
 * Android class or view model therefore has to be listed here, at the level that matches its
 * lifetime.
 */
package com.dalteza.events;

import com.syvonix.analytics.hilt.AnalyticsReporterModule;
import com.syvonix.analytics.hilt.ReportingModule;
import com.syvonix.chat.activities.ChannelsActivity_GeneratedInjector;
import com.syvonix.chat.activities.ChatActivity_GeneratedInjector;
import com.syvonix.chat.activities.ChatThreadActivity_GeneratedInjector;
import com.syvonix.chat.activities.SessionChannelsActivity_GeneratedInjector;
import com.syvonix.chat.activities.SessionChatActivity_GeneratedInjector;
import com.syvonix.chat.fragments.AttendeesBottomSheetDialogFragment_GeneratedInjector;
import com.syvonix.chat.hilt.modules.AppModule;
import com.syvonix.chat.hilt.modules.ChatModule;
import com.syvonix.chat.viewmodel.AttendeesViewModel_HiltModules;
import com.syvonix.chat.viewmodel.ChannelsViewModel_HiltModules;
import com.syvonix.chat.viewmodel.ChatViewModel_HiltModules;
import com.syvonix.chat.viewmodel.session.SessionChannelsViewModel_HiltModules;
import com.syvonix.chat.viewmodel.session.SessionChatThreadViewModel_HiltModules;
import com.syvonix.chat.viewmodel.session.SessionChatViewModel_HiltModules;
import com.syvonix.qna.fragments.QnaBottomSheetDialogFragment_GeneratedInjector;
import com.syvonix.qna.fragments.SubmitQuestionDialogFragment_GeneratedInjector;
import com.syvonix.qna.hilt.modules.QnaModule;
import com.syvonix.qna.viewmodels.QnaViewModel_HiltModules;
import com.dalteza.events.chat.HiltWrapper_ChatManagerNativeModule_ChatModuleEntryPoint;
import com.dalteza.events.chat.HiltWrapper_ChatManagerNativeModule_NotificationChatEventsUseCaseEntryPoint;
import com.dalteza.events.chat.HiltWrapper_ChatManagerNativeModule_SessionChannelsManagerEntryPoint;
import com.dalteza.events.qna.HiltWrapper_QnaManagerNativeModule_QnaModuleEntryPoint;

import dagger.Binds;
import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

public final class MainApplication_HiltComponents {
  /**
   * Private constructor: the class only groups the nested components and modules and cannot be
   * instantiated from outside.
   */
  private MainApplication_HiltComponents() {
  }

  /**
   * Installed by FragmentC, so ViewWithFragmentC becomes a child of the fragment component. Code
   * that asks for a ViewWithFragmentComponentBuilder receives this Builder.
   */
  @dagger.Module(
      subcomponents = MainApplication_HiltComponents.ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    @Binds
    ViewWithFragmentComponentBuilder bind(
        MainApplication_HiltComponents.ViewWithFragmentC.Builder builder);
  }

  /**
   * Installed by ActivityC, which makes FragmentC a child of the activity component and exposes
   * its Builder as a FragmentComponentBuilder.
   */
  @dagger.Module(
      subcomponents = MainApplication_HiltComponents.FragmentC.class
  )
  interface FragmentCBuilderModule {
    @Binds
    FragmentComponentBuilder bind(MainApplication_HiltComponents.FragmentC.Builder builder);
  }

  /**
   * Also installed by ActivityC, so ViewC sits under the activity component and can see
   * activity-level bindings.
   */
  @dagger.Module(
      subcomponents = MainApplication_HiltComponents.ViewC.class
  )
  interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(MainApplication_HiltComponents.ViewC.Builder builder);
  }

  /**
   * Installed by ActivityRetainedC, not ActivityC, so each ViewModelC is created from the retained
   * component rather than from an activity component.
   */
  @dagger.Module(
      subcomponents = MainApplication_HiltComponents.ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    @Binds
    ViewModelComponentBuilder bind(MainApplication_HiltComponents.ViewModelC.Builder builder);
  }

  /**
   * Installed by ActivityRetainedC, so every ActivityC is built from a retained component and
   * inherits its bindings.
   */
  @dagger.Module(
      subcomponents = MainApplication_HiltComponents.ActivityC.class
  )
  interface ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(MainApplication_HiltComponents.ActivityC.Builder builder);
  }

  /**
   * Installed by SingletonC, which makes ActivityRetainedC a direct child of the application
   * component.
   */
  @dagger.Module(
      subcomponents = MainApplication_HiltComponents.ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    @Binds
    ActivityRetainedComponentBuilder bind(
        MainApplication_HiltComponents.ActivityRetainedC.Builder builder);
  }

  /**
   * Installed by SingletonC alongside ActivityRetainedCBuilderModule, so ServiceC is a sibling of
   * ActivityRetainedC and sees only application-level bindings.
   */
  @dagger.Module(
      subcomponents = MainApplication_HiltComponents.ServiceC.class
  )
  interface ServiceCBuilderModule {
    @Binds
    ServiceComponentBuilder bind(MainApplication_HiltComponents.ServiceC.Builder builder);
  }

  @Component(
      modules = {
          AnalyticsReporterModule.class,
          AppModule.class,
          com.syvonix.qna.hilt.modules.AppModule.class,
          ApplicationContextModule.class,
          ChatModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          MainApplication_HiltComponents.ActivityRetainedCBuilderModule.class,
          MainApplication_HiltComponents.ServiceCBuilderModule.class,
          QnaModule.class,
          ReportingModule.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements MainApplication_GeneratedInjector,
      HiltWrapper_ChatManagerNativeModule_ChatModuleEntryPoint,
      HiltWrapper_ChatManagerNativeModule_NotificationChatEventsUseCaseEntryPoint,
      HiltWrapper_ChatManagerNativeModule_SessionChannelsManagerEntryPoint,
      HiltWrapper_QnaManagerNativeModule_QnaModuleEntryPoint,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent {
  }

  @Subcomponent(
      modules = {
          AttendeesViewModel_HiltModules.KeyModule.class,
          ChannelsViewModel_HiltModules.KeyModule.class,
          ChatViewModel_HiltModules.KeyModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          MainApplication_HiltComponents.ActivityCBuilderModule.class,
          MainApplication_HiltComponents.ViewModelCBuilderModule.class,
          QnaViewModel_HiltModules.KeyModule.class,
          SessionChannelsViewModel_HiltModules.KeyModule.class,
          SessionChatThreadViewModel_HiltModules.KeyModule.class,
          SessionChatViewModel_HiltModules.KeyModule.class
      }
  )
  @ActivityRetainedScoped
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    // Extends the library builder type so ActivityRetainedCBuilderModule can bind it; the other
    // nested Builder interfaces follow the same pattern for their components.
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Injects MainActivity and the five chat activities. It supplies their default view-model
   * factories through DefaultViewModelFactories.ActivityEntryPoint and the view-model creator
   * entry point.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          MainApplication_HiltComponents.FragmentCBuilderModule.class,
          MainApplication_HiltComponents.ViewCBuilderModule.class
      }
  )
  public abstract static class ActivityC implements ChannelsActivity_GeneratedInjector,
      ChatActivity_GeneratedInjector,
      ChatThreadActivity_GeneratedInjector,
      SessionChannelsActivity_GeneratedInjector,
      SessionChatActivity_GeneratedInjector,
      MainActivity_GeneratedInjector,
      ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Injects the attendees, Q&A and submit-question dialog fragments. Installing
   * ViewWithFragmentCBuilderModule gives views inside these fragments a component that also sees
   * fragment bindings.
   */
  @Subcomponent(
      modules = {
          MainApplication_HiltComponents.ViewWithFragmentCBuilderModule.class
      }
  )
  public abstract static class FragmentC implements AttendeesBottomSheetDialogFragment_GeneratedInjector,
      QnaBottomSheetDialogFragment_GeneratedInjector,
      SubmitQuestionDialogFragment_GeneratedInjector,
      FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Lists no modules or injectors, so it exposes only bindings inherited from ActivityC and the
   * components above it.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Like ViewC, but parented by FragmentC, so it also inherits fragment-level bindings.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Each BindsModule adds its view model's factory to the map that HiltViewModelFactory reads
   * through ViewModelFactoriesEntryPoint. If a view model's BindsModule is absent here, that
   * factory cannot build it, even when its KeyModule is registered.
   */
  @Subcomponent(
      modules = {
          AttendeesViewModel_HiltModules.BindsModule.class,
          ChannelsViewModel_HiltModules.BindsModule.class,
          ChatViewModel_HiltModules.BindsModule.class,
          QnaViewModel_HiltModules.BindsModule.class,
          SessionChannelsViewModel_HiltModules.BindsModule.class,
          SessionChatThreadViewModel_HiltModules.BindsModule.class,
          SessionChatViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class
      }
  )
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Lists no modules or injectors, so services reached through it receive only SingletonC
   * bindings.
   */
  @Subcomponent
  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }
}
