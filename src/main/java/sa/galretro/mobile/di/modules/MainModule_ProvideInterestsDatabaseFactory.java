/*
 * Dagger factory for InterestsDatabase. get() takes the MainActivity from its provider and lets
 * MainModule.provideInterestsDatabase obtain the database through InterestsDatabase.getInstance.
 */
package sa.galretro.mobile.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import sa.galretro.mobile.MainActivity;
import sa.galretro.mobile.data.InterestsDatabase;

public final class MainModule_ProvideInterestsDatabaseFactory implements Factory<InterestsDatabase> {
  private final MainModule module;

  /**
   * The activity is fetched only when get() runs, not when the factory is built.
   */
  private final Provider<MainActivity> mainActivityProvider;

  public MainModule_ProvideInterestsDatabaseFactory(MainModule module, Provider<MainActivity> mainActivityProvider) {
    this.module = module;
    this.mainActivityProvider = mainActivityProvider;
  }

  @Override
  public InterestsDatabase get() {
    return provideInterestsDatabase(module, mainActivityProvider.get());
  }

  public static MainModule_ProvideInterestsDatabaseFactory create(MainModule module, Provider<MainActivity> mainActivityProvider) {
    return new MainModule_ProvideInterestsDatabaseFactory(module, mainActivityProvider);
  }

  /**
   * A null from the module method becomes a NullPointerException here, so the DAO and repository
   * bindings downstream never receive a null database.
   */
  public static InterestsDatabase provideInterestsDatabase(MainModule instance, MainActivity mainActivity) {
    return Preconditions.checkNotNullFromProvides(instance.provideInterestsDatabase(mainActivity));
  }
}
