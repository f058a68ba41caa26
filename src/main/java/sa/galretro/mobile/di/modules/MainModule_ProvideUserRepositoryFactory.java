/*
 * Supplies UserRepository to the dependency graph: get pulls an AppService from its provider on
 * each call and lets the module build the repository from it, keeping no instance itself.
 */
package sa.galretro.mobile.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import sa.galretro.mobile.mpp.api.AppService;
import sa.galretro.mobile.mpp.api.repo.UserRepository;

public final class MainModule_ProvideUserRepositoryFactory implements Factory<UserRepository> {
  private final MainModule module;

  private final Provider<AppService> appServiceProvider;

  public MainModule_ProvideUserRepositoryFactory(MainModule module, Provider<AppService> appServiceProvider) {
    this.module = module;
    this.appServiceProvider = appServiceProvider;
  }

  @Override
  public UserRepository get() {
    return provideUserRepository(module, appServiceProvider.get());
  }

  public static MainModule_ProvideUserRepositoryFactory create(MainModule module, Provider<AppService> appServiceProvider) {
    return new MainModule_ProvideUserRepositoryFactory(module, appServiceProvider);
  }

  public static UserRepository provideUserRepository(MainModule instance, AppService appService) {
    // checkNotNullFromProvides throws on a null result, so a module that returns null fails at
    // injection time rather than later.
    return Preconditions.checkNotNullFromProvides(instance.provideUserRepository(appService));
  }
}
