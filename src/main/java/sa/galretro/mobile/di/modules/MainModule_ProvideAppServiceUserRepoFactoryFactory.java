/*
 * Dagger factory for AppServiceUserRepoFactory, which combines two dependencies. get() resolves an
 * AppService and then a UserRepository from their providers, and passes both with the stored
 * module to provideAppServiceUserRepoFactory, which wraps them in a new object.
 */
package sa.galretro.mobile.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import sa.galretro.mobile.mpp.api.AppService;
import sa.galretro.mobile.mpp.api.repo.UserRepository;
import sa.galretro.mobile.viewmodel.AppServiceUserRepoFactory;

public final class MainModule_ProvideAppServiceUserRepoFactoryFactory implements Factory<AppServiceUserRepoFactory> {
  private final MainModule module;

  private final Provider<AppService> appServiceProvider;

  /**
   * In MainModule the UserRepository is ActivityScope and is built from its own AppService.
   * Because AppService is unscoped, that instance is separate from the one appServiceProvider
   * hands out here.
   */
  private final Provider<UserRepository> userRepositoryProvider;

  public MainModule_ProvideAppServiceUserRepoFactoryFactory(MainModule module, Provider<AppService> appServiceProvider, Provider<UserRepository> userRepositoryProvider) {
    this.module = module;
    this.appServiceProvider = appServiceProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public AppServiceUserRepoFactory get() {
    return provideAppServiceUserRepoFactory(module, appServiceProvider.get(), userRepositoryProvider.get());
  }

  public static MainModule_ProvideAppServiceUserRepoFactoryFactory create(MainModule module, Provider<AppService> appServiceProvider, Provider<UserRepository> userRepositoryProvider) {
    return new MainModule_ProvideAppServiceUserRepoFactoryFactory(module, appServiceProvider, userRepositoryProvider);
  }

  /**
   * A null result from the module method throws NullPointerException.
   */
  public static AppServiceUserRepoFactory provideAppServiceUserRepoFactory(MainModule instance, AppService appService, UserRepository userRepository) {
    return Preconditions.checkNotNullFromProvides(instance.provideAppServiceUserRepoFactory(appService, userRepository));
  }
}
