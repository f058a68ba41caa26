/*
 * Dagger factory for InterestsRepoFactory. get() resolves AppService and then
 * InterestsRepositoryImpl through their providers, and calls provideInterestsRepoFactory on the
 * stored MainModule to combine them into a new factory object.
 */
package sa.galretro.mobile.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import sa.galretro.mobile.data.InterestsRepositoryImpl;
import sa.galretro.mobile.mpp.api.AppService;
import sa.galretro.mobile.viewmodel.InterestsRepoFactory;

public final class MainModule_ProvideInterestsRepoFactoryFactory implements Factory<InterestsRepoFactory> {
  private final MainModule module;

  /**
   * AppService carries no scope, so this provider gives a new instance on each get().
   */
  private final Provider<AppService> appServiceProvider;

  /**
   * The repository is ActivityScope, so it is the same object the combined favorites-interests
   * factory receives within the same activity component.
   */
  private final Provider<InterestsRepositoryImpl> interestsRepositoryProvider;

  public MainModule_ProvideInterestsRepoFactoryFactory(MainModule module, Provider<AppService> appServiceProvider, Provider<InterestsRepositoryImpl> interestsRepositoryProvider) {
    this.module = module;
    this.appServiceProvider = appServiceProvider;
    this.interestsRepositoryProvider = interestsRepositoryProvider;
  }

  @Override
  public InterestsRepoFactory get() {
    return provideInterestsRepoFactory(module, appServiceProvider.get(), interestsRepositoryProvider.get());
  }

  public static MainModule_ProvideInterestsRepoFactoryFactory create(MainModule module, Provider<AppService> appServiceProvider, Provider<InterestsRepositoryImpl> interestsRepositoryProvider) {
    return new MainModule_ProvideInterestsRepoFactoryFactory(module, appServiceProvider, interestsRepositoryProvider);
  }

  /**
   * A static path that throws NullPointerException on a null result.
   */
  public static InterestsRepoFactory provideInterestsRepoFactory(MainModule instance, AppService appService, InterestsRepositoryImpl interestsRepository) {
    return Preconditions.checkNotNullFromProvides(instance.provideInterestsRepoFactory(appService, interestsRepository));
  }
}
