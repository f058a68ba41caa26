/*
 * Fills the injectable fields of an existing MainActivity from thirteen providers. Creating the
 * injector only stores the providers. injectMembers then calls get on each and assigns the results
 * in a fixed order: the Android injector goes through DaggerAppCompatActivity's own injector, and
 * the other twelve go through the static setters here. Each setter writes a field directly, so
 * those fields must be reachable from this package.
 */
package sa.galretro.mobile;

import com.tbruyelle.rxpermissions2.RxPermissions;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;

import javax.inject.Provider;

import sa.galretro.mobile.base.Navigation;
import sa.galretro.mobile.mpp.api.AppService;
import sa.galretro.mobile.mpp.api.repo.UserRepository;
import sa.galretro.mobile.utils.LocationHelper;
import sa.galretro.mobile.utils.flavorHelpers.MessagingHelper;
import sa.galretro.mobile.utils.flavorHelpers.UpdateHelper;
import sa.galretro.mobile.viewmodel.AppServiceFactory;
import sa.galretro.mobile.viewmodel.AppServiceUserRepoFactory;
import sa.galretro.mobile.viewmodel.FavoritesInterestsRepoFactory;
import sa.galretro.mobile.viewmodel.FavoritesRepoFactory;
import sa.galretro.mobile.viewmodel.InterestsRepoFactory;

/**
 * Implements MembersInjector because Android creates the activity itself, so its dependencies can
 * only be filled in after construction.
 */
public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  /**
   * Goes to the superclass's androidInjector field rather than to a field declared on
   * MainActivity.
   */
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  /**
   * Navigation is also what BaseFragment_MembersInjector injects into fragments.
   */
  private final Provider<Navigation> navigationProvider;

  private final Provider<RxPermissions> rxPermissionsProvider;

  private final Provider<LocationHelper> locationHelperProvider;

  private final Provider<MessagingHelper> messagingHelperProvider;

  private final Provider<AppServiceFactory> appServiceFactoryProvider;

  private final Provider<AppServiceUserRepoFactory> appServiceUserRepoFactoryProvider;

  private final Provider<AppService> appServiceProvider;

  private final Provider<FavoritesRepoFactory> favoritesRepoFactoryProvider;

  private final Provider<FavoritesInterestsRepoFactory> favoritesInterestsRepoFactoryProvider;

  private final Provider<InterestsRepoFactory> interestsRepoFactoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<UpdateHelper> updateHelperProvider;

  /**
   * Only keeps the providers; nothing is resolved until injectMembers runs, so building the
   * injector creates no dependency.
   */
  public MainActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<Navigation> navigationProvider,
      Provider<RxPermissions> rxPermissionsProvider,
      Provider<LocationHelper> locationHelperProvider,
      Provider<MessagingHelper> messagingHelperProvider,
      Provider<AppServiceFactory> appServiceFactoryProvider,
      Provider<AppServiceUserRepoFactory> appServiceUserRepoFactoryProvider,
      Provider<AppService> appServiceProvider,
      Provider<FavoritesRepoFactory> favoritesRepoFactoryProvider,
      Provider<FavoritesInterestsRepoFactory> favoritesInterestsRepoFactoryProvider,
      Provider<InterestsRepoFactory> interestsRepoFactoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<UpdateHelper> updateHelperProvider) {
    // The fields are final and set once here, so an injector's providers cannot change after
    // creation.
    this.androidInjectorProvider = androidInjectorProvider;
    this.navigationProvider = navigationProvider;
    this.rxPermissionsProvider = rxPermissionsProvider;
    this.locationHelperProvider = locationHelperProvider;
    this.messagingHelperProvider = messagingHelperProvider;
    this.appServiceFactoryProvider = appServiceFactoryProvider;
    this.appServiceUserRepoFactoryProvider = appServiceUserRepoFactoryProvider;
    this.appServiceProvider = appServiceProvider;
    this.favoritesRepoFactoryProvider = favoritesRepoFactoryProvider;
    this.favoritesInterestsRepoFactoryProvider = favoritesInterestsRepoFactoryProvider;
    this.interestsRepoFactoryProvider = interestsRepoFactoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.updateHelperProvider = updateHelperProvider;
  }

  /**
   * Does the same as the constructor and returns the result as the MembersInjector interface.
   */
  public static MembersInjector<MainActivity> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<Navigation> navigationProvider,
      Provider<RxPermissions> rxPermissionsProvider,
      Provider<LocationHelper> locationHelperProvider,
      Provider<MessagingHelper> messagingHelperProvider,
      Provider<AppServiceFactory> appServiceFactoryProvider,
      Provider<AppServiceUserRepoFactory> appServiceUserRepoFactoryProvider,
      Provider<AppService> appServiceProvider,
      Provider<FavoritesRepoFactory> favoritesRepoFactoryProvider,
      Provider<FavoritesInterestsRepoFactory> favoritesInterestsRepoFactoryProvider,
      Provider<InterestsRepoFactory> interestsRepoFactoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<UpdateHelper> updateHelperProvider) {
    return new MainActivity_MembersInjector(androidInjectorProvider, navigationProvider, rxPermissionsProvider, locationHelperProvider, messagingHelperProvider, appServiceFactoryProvider, appServiceUserRepoFactoryProvider, appServiceProvider, favoritesRepoFactoryProvider, favoritesInterestsRepoFactoryProvider, interestsRepoFactoryProvider, userRepositoryProvider, updateHelperProvider);
  }

  /**
   * Each provider is asked for its value at the moment of injection, in parameter order. If a get
   * throws, the fields after it stay unset on the activity.
   */
  @Override
  public void injectMembers(MainActivity instance) {
    // The androidInjector field belongs to the Dagger activity base class, so its setter is taken
    // from that class's injector.
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    // The remaining twelve calls use the public setters below, so the same assignment can also be
    // made without building an injector.
    injectNavigation(instance, navigationProvider.get());
    injectRxPermissions(instance, rxPermissionsProvider.get());
    injectLocationHelper(instance, locationHelperProvider.get());
    injectMessagingHelper(instance, messagingHelperProvider.get());
    injectAppServiceFactory(instance, appServiceFactoryProvider.get());
    injectAppServiceUserRepoFactory(instance, appServiceUserRepoFactoryProvider.get());
    injectAppService(instance, appServiceProvider.get());
    injectFavoritesRepoFactory(instance, favoritesRepoFactoryProvider.get());
    injectFavoritesInterestsRepoFactory(instance, favoritesInterestsRepoFactoryProvider.get());
    injectInterestsRepoFactory(instance, interestsRepoFactoryProvider.get());
    injectUserRepository(instance, userRepositoryProvider.get());
    // Last assignment; once it returns, every injected field holds a value from its provider.
    injectUpdateHelper(instance, updateHelperProvider.get());
  }

  /**
   * Public and static, so one field can be set without the other twelve.
   */
  public static void injectNavigation(MainActivity instance, Navigation navigation) {
    // Stores the value as given, with no null check.
    instance.navigation = navigation;
  }

  public static void injectRxPermissions(MainActivity instance, RxPermissions rxPermissions) {
    instance.rxPermissions = rxPermissions;
  }

  public static void injectLocationHelper(MainActivity instance, LocationHelper locationHelper) {
    instance.locationHelper = locationHelper;
  }

  public static void injectMessagingHelper(MainActivity instance, MessagingHelper messagingHelper) {
    instance.messagingHelper = messagingHelper;
  }

  public static void injectAppServiceFactory(MainActivity instance, AppServiceFactory appServiceFactory) {
    instance.appServiceFactory = appServiceFactory;
  }

  public static void injectAppServiceUserRepoFactory(MainActivity instance, AppServiceUserRepoFactory appServiceUserRepoFactory) {
    instance.appServiceUserRepoFactory = appServiceUserRepoFactory;
  }

  /**
   * AppService and the factories come from separate providers, so whether they share one instance
   * depends on the bindings, not on this class.
   */
  public static void injectAppService(MainActivity instance, AppService appService) {
    instance.appService = appService;
  }

  public static void injectFavoritesRepoFactory(MainActivity instance, FavoritesRepoFactory favoritesRepoFactory) {
    instance.favoritesRepoFactory = favoritesRepoFactory;
  }

  public static void injectFavoritesInterestsRepoFactory(MainActivity instance, FavoritesInterestsRepoFactory favoritesInterestsRepoFactory) {
    instance.favoritesInterestsRepoFactory = favoritesInterestsRepoFactory;
  }

  public static void injectInterestsRepoFactory(MainActivity instance, InterestsRepoFactory interestsRepoFactory) {
    instance.interestsRepoFactory = interestsRepoFactory;
  }

  public static void injectUserRepository(MainActivity instance, UserRepository userRepository) {
    instance.userRepository = userRepository;
  }

  public static void injectUpdateHelper(MainActivity instance, UpdateHelper updateHelper) {
    instance.updateHelper = updateHelper;
  }
}
