/*
 * Dagger factory for InterestsRepositoryImpl. get() asks its provider for an InterestsDao and
 * passes it to MainModule.provideInterestsRepository, which builds a repository around it.
 */
package sa.galretro.mobile.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import sa.galretro.mobile.data.InterestsDao;
import sa.galretro.mobile.data.InterestsRepositoryImpl;

public final class MainModule_ProvideInterestsRepositoryFactory implements Factory<InterestsRepositoryImpl> {
  private final MainModule module;

  /**
   * Resolving the DAO walks back to the InterestsDatabase binding, so the first request in an
   * activity component also creates that binding's cached database.
   */
  private final Provider<InterestsDao> interestsDaoProvider;

  public MainModule_ProvideInterestsRepositoryFactory(MainModule module, Provider<InterestsDao> interestsDaoProvider) {
    this.module = module;
    this.interestsDaoProvider = interestsDaoProvider;
  }

  @Override
  public InterestsRepositoryImpl get() {
    return provideInterestsRepository(module, interestsDaoProvider.get());
  }

  public static MainModule_ProvideInterestsRepositoryFactory create(MainModule module, Provider<InterestsDao> interestsDaoProvider) {
    return new MainModule_ProvideInterestsRepositoryFactory(module, interestsDaoProvider);
  }

  /**
   * Rejects a null repository with NullPointerException.
   */
  public static InterestsRepositoryImpl provideInterestsRepository(MainModule instance, InterestsDao interestsDao) {
    return Preconditions.checkNotNullFromProvides(instance.provideInterestsRepository(interestsDao));
  }
}
