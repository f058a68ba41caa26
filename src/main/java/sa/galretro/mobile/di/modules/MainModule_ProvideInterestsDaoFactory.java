/*
 * Dagger factory for InterestsDao. get() obtains the InterestsDatabase through its provider and
 * calls MainModule.provideInterestsDao, which returns that database's interestsDao().
 */
package sa.galretro.mobile.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import sa.galretro.mobile.data.InterestsDao;
import sa.galretro.mobile.data.InterestsDatabase;

public final class MainModule_ProvideInterestsDaoFactory implements Factory<InterestsDao> {
  private final MainModule module;

  /**
   * The database is scoped upstream, so within one activity component repeated get() calls read
   * the DAO from one database object.
   */
  private final Provider<InterestsDatabase> interestsDatabaseProvider;

  public MainModule_ProvideInterestsDaoFactory(MainModule module, Provider<InterestsDatabase> interestsDatabaseProvider) {
    this.module = module;
    this.interestsDatabaseProvider = interestsDatabaseProvider;
  }

  @Override
  public InterestsDao get() {
    return provideInterestsDao(module, interestsDatabaseProvider.get());
  }

  public static MainModule_ProvideInterestsDaoFactory create(MainModule module, Provider<InterestsDatabase> interestsDatabaseProvider) {
    return new MainModule_ProvideInterestsDaoFactory(module, interestsDatabaseProvider);
  }

  /**
   * A static form for callers that already hold the database; a null DAO raises
   * NullPointerException.
   */
  public static InterestsDao provideInterestsDao(MainModule instance, InterestsDatabase interestsDatabase) {
    return Preconditions.checkNotNullFromProvides(instance.provideInterestsDao(interestsDatabase));
  }
}
