package sa.galretro.mobile.di;
import dagger.android.support.DaggerFragment_MembersInjector;
import sa.galretro.mobile.base.BaseFragment_MembersInjector;
import sa.galretro.mobile.base.Navigation;
import sa.galretro.mobile.base.WebViewFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_ChangePasswordFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_HomeFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_InfoFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_IntroFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_LoyaltyActivityFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_LoyaltyEarnFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_LoyaltyFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_MoreFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_MyRewardsFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_NewsAndPromosFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_OffersFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_OrderItemsFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_OrderListFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_WebViewFragment;
import sa.galretro.mobile.ui.home.HomeFragment;
import sa.galretro.mobile.ui.info.InfoFragment;
import sa.galretro.mobile.ui.intro.LogInOrRegisterFragment;
import sa.galretro.mobile.ui.more.MoreFragment;
import sa.galretro.mobile.ui.more.MoreFragment_MembersInjector;
import sa.galretro.mobile.ui.more.NewsAndPromosFragment;
import sa.galretro.mobile.ui.more.loyalty.LoyaltyPointsFragment;
import sa.galretro.mobile.ui.more.loyalty.viewpager.LoyaltyActivityFragment;
import sa.galretro.mobile.ui.more.loyalty.viewpager.LoyaltyEarnFragment;
import sa.galretro.mobile.ui.more.loyalty.viewpager.LoyaltyEarnFragment_MembersInjector;
import sa.galretro.mobile.ui.more.rewards.MyRewardsFragment;
import sa.galretro.mobile.ui.offers.OffersFragment;
import sa.galretro.mobile.ui.orders.OrderItemsFragment;
import sa.galretro.mobile.ui.orders.OrdersFragment;
import sa.galretro.mobile.ui.reset.ChangePasswordFragment;
import sa.galretro.mobile.viewmodel.FavoritesRepoFactory;

/**
 * Holds the per-fragment subcomponents of the app graph. Each one is created with a reference to
 * the main activity subcomponent and reads every binding from it, so a fragment can only be
 * injected while that activity's graph exists.
 */
@SuppressWarnings("unchecked")
public final class DaggerAppComponent {
  /**
   * Injects WebViewFragment within the main activity's graph. It sets the Android injector and
   * Navigation and nothing else.
   */
  private static final class WebViewFragmentSubcomponentImpl
      implements FragmentBuilder_WebViewFragment.WebViewFragmentSubcomponent {
    private final WebViewFragmentSubcomponentImpl webViewFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    /**
     * Built for a single fragment instance. Dependencies come from the activity subcomponent
     * passed in, not from the fragment argument.
     */
    private WebViewFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl, WebViewFragment arg0Param) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Fragments are instantiated by the platform, not by this graph. Their dependencies are
     * therefore written into fields after construction instead of passed to a constructor, and
     * this must run before the fragment reads them.
     */
    @Override
    public void inject(WebViewFragment arg0) {
      injectWebViewFragment(arg0);
    }

    /**
     * Returns the same instance so calls can be chained. The inject override discards the result.
     */
    private WebViewFragment injectWebViewFragment(WebViewFragment instance) {
      // The fragment is given the activity subcomponent's dispatching injector. Any child fragment
      // it injects through that injector is resolved against the activity-level set of fragment
      // factories.
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      // The provider is asked again on every injection. Whether two fragments see the same
      // Navigation is decided by the binding in the activity subcomponent, not here.
      BaseFragment_MembersInjector.injectNavigation(instance, (Navigation) mainActivitySubcomponentImpl.provideNavigationProvider.get());
      return instance;
    }
  }

  /**
   * Injects NewsAndPromosFragment with the Android injector and Navigation.
   */
  private static final class NewsAndPromosFragmentSubcomponentImpl
      implements FragmentBuilder_NewsAndPromosFragment.NewsAndPromosFragmentSubcomponent {
    private final NewsAndPromosFragmentSubcomponentImpl newsAndPromosFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private NewsAndPromosFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl, NewsAndPromosFragment arg0Param) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public void inject(NewsAndPromosFragment arg0) {
      injectNewsAndPromosFragment(arg0);
    }

    private NewsAndPromosFragment injectNewsAndPromosFragment(NewsAndPromosFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, (Navigation) mainActivitySubcomponentImpl.provideNavigationProvider.get());
      return instance;
    }
  }

  /**
   * Injects MyRewardsFragment with the Android injector and Navigation.
   */
  private static final class MyRewardsFragmentSubcomponentImpl
      implements FragmentBuilder_MyRewardsFragment.MyRewardsFragmentSubcomponent {
    private final MyRewardsFragmentSubcomponentImpl myRewardsFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private MyRewardsFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl, MyRewardsFragment arg0Param) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public void inject(MyRewardsFragment arg0) {
      injectMyRewardsFragment(arg0);
    }

    private MyRewardsFragment injectMyRewardsFragment(MyRewardsFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, (Navigation) mainActivitySubcomponentImpl.provideNavigationProvider.get());
      return instance;
    }
  }

  /**
   * Injects LoyaltyEarnFragment. Navigation here uses a different members injector than the other
   * fragments, see below.
   */
  private static final class LoyaltyEarnFragmentSubcomponentImpl
      implements FragmentBuilder_LoyaltyEarnFragment.LoyaltyEarnFragmentSubcomponent {
    private final LoyaltyEarnFragmentSubcomponentImpl loyaltyEarnFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private LoyaltyEarnFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl, LoyaltyEarnFragment arg0Param) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public void inject(LoyaltyEarnFragment arg0) {
      injectLoyaltyEarnFragment(arg0);
    }

    private LoyaltyEarnFragment injectLoyaltyEarnFragment(LoyaltyEarnFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      // Navigation is set through LoyaltyEarnFragment's own members injector rather than
      // BaseFragment's, so the field filled here is the one LoyaltyEarnFragment declares. This is
      // the only fragment that differs this way, and its injection must change if that field moves
      // to the base class.
      LoyaltyEarnFragment_MembersInjector.injectNavigation(instance, (Navigation) mainActivitySubcomponentImpl.provideNavigationProvider.get());
      return instance;
    }
  }

  /**
   * Injects LoyaltyActivityFragment, the one fragment in this file that gets no Navigation.
   */
  private static final class LoyaltyActivityFragmentSubcomponentImpl
      implements FragmentBuilder_LoyaltyActivityFragment.LoyaltyActivityFragmentSubcomponent {
    private final LoyaltyActivityFragmentSubcomponentImpl loyaltyActivityFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private LoyaltyActivityFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl, LoyaltyActivityFragment arg0Param) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public void inject(LoyaltyActivityFragment arg0) {
      injectLoyaltyActivityFragment(arg0);
    }

    /**
     * Only the Android injector is set. LoyaltyActivityFragment receives no Navigation from this
     * graph, unlike its sibling LoyaltyEarnFragment.
     */
    private LoyaltyActivityFragment injectLoyaltyActivityFragment(LoyaltyActivityFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      return instance;
    }
  }

  /**
   * Injects LoyaltyPointsFragment. It is declared by FragmentBuilder_LoyaltyFragment, so the
   * builder's name does not match the fragment's.
   */
  private static final class LoyaltyPointsFragmentSubcomponentImpl
      implements FragmentBuilder_LoyaltyFragment.LoyaltyPointsFragmentSubcomponent {
    private final LoyaltyPointsFragmentSubcomponentImpl loyaltyPointsFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private LoyaltyPointsFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl, LoyaltyPointsFragment arg0Param) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public void inject(LoyaltyPointsFragment arg0) {
      injectLoyaltyPointsFragment(arg0);
    }

    private LoyaltyPointsFragment injectLoyaltyPointsFragment(LoyaltyPointsFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, (Navigation) mainActivitySubcomponentImpl.provideNavigationProvider.get());
      return instance;
    }
  }

  /**
   * Injects MoreFragment with the Android injector, Navigation and a FavoritesRepoFactory.
   */
  private static final class MoreFragmentSubcomponentImpl
      implements FragmentBuilder_MoreFragment.MoreFragmentSubcomponent {
    private final MoreFragmentSubcomponentImpl moreFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private MoreFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl, MoreFragment arg0Param) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public void inject(MoreFragment arg0) {
      injectMoreFragment(arg0);
    }

    private MoreFragment injectMoreFragment(MoreFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, (Navigation) mainActivitySubcomponentImpl.provideNavigationProvider.get());
      // MoreFragment is the only fragment here that also receives a FavoritesRepoFactory. It comes
      // from the activity subcomponent's provider, so whether fragments share one factory depends
      // on how that provider is scoped.
      MoreFragment_MembersInjector.injectFavoritesRepoFactory(instance, (FavoritesRepoFactory) mainActivitySubcomponentImpl.provideFavoritesRepoFactoryProvider.get());
      return instance;
    }
  }

  /**
   * Injects OrderItemsFragment with the Android injector and Navigation.
   */
  private static final class OrderItemsFragmentSubcomponentImpl
      implements FragmentBuilder_OrderItemsFragment.OrderItemsFragmentSubcomponent {
    private final OrderItemsFragmentSubcomponentImpl orderItemsFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private OrderItemsFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl, OrderItemsFragment arg0Param) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public void inject(OrderItemsFragment arg0) {
      injectOrderItemsFragment(arg0);
    }

    private OrderItemsFragment injectOrderItemsFragment(OrderItemsFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, (Navigation) mainActivitySubcomponentImpl.provideNavigationProvider.get());
      return instance;
    }
  }

  /**
   * Injects OrdersFragment. It is declared by FragmentBuilder_OrderListFragment, so search by that
   * name when changing its bindings.
   */
  private static final class OrdersFragmentSubcomponentImpl
      implements FragmentBuilder_OrderListFragment.OrdersFragmentSubcomponent {
    private final OrdersFragmentSubcomponentImpl ordersFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private OrdersFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl, OrdersFragment arg0Param) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public void inject(OrdersFragment arg0) {
      injectOrdersFragment(arg0);
    }

    private OrdersFragment injectOrdersFragment(OrdersFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, (Navigation) mainActivitySubcomponentImpl.provideNavigationProvider.get());
      return instance;
    }
  }

  /**
   * Injects OffersFragment with the Android injector and Navigation.
   */
  private static final class OffersFragmentSubcomponentImpl
      implements FragmentBuilder_OffersFragment.OffersFragmentSubcomponent {
    private final OffersFragmentSubcomponentImpl offersFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private OffersFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl, OffersFragment arg0Param) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public void inject(OffersFragment arg0) {
      injectOffersFragment(arg0);
    }

    private OffersFragment injectOffersFragment(OffersFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, (Navigation) mainActivitySubcomponentImpl.provideNavigationProvider.get());
      return instance;
    }
  }

  /**
   * Injects HomeFragment with the Android injector and Navigation.
   */
  private static final class HomeFragmentSubcomponentImpl
      implements FragmentBuilder_HomeFragment.HomeFragmentSubcomponent {
    private final HomeFragmentSubcomponentImpl homeFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private HomeFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl, HomeFragment arg0Param) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public void inject(HomeFragment arg0) {
      injectHomeFragment(arg0);
    }

    private HomeFragment injectHomeFragment(HomeFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, (Navigation) mainActivitySubcomponentImpl.provideNavigationProvider.get());
      return instance;
    }
  }

  /**
   * Injects InfoFragment with the Android injector and Navigation.
   */
  private static final class InfoFragmentSubcomponentImpl
      implements FragmentBuilder_InfoFragment.InfoFragmentSubcomponent {
    private final InfoFragmentSubcomponentImpl infoFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private InfoFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl, InfoFragment arg0Param) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public void inject(InfoFragment arg0) {
      injectInfoFragment(arg0);
    }

    private InfoFragment injectInfoFragment(InfoFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, (Navigation) mainActivitySubcomponentImpl.provideNavigationProvider.get());
      return instance;
    }
  }

  /**
   * Injects LogInOrRegisterFragment. It is declared by FragmentBuilder_IntroFragment, so the
   * builder's name does not match the fragment's.
   */
  private static final class LogInOrRegisterFragmentSubcomponentImpl
      implements FragmentBuilder_IntroFragment.LogInOrRegisterFragmentSubcomponent {
    private final LogInOrRegisterFragmentSubcomponentImpl logInOrRegisterFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private LogInOrRegisterFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl, LogInOrRegisterFragment arg0Param) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public void inject(LogInOrRegisterFragment arg0) {
      injectLogInOrRegisterFragment(arg0);
    }

    private LogInOrRegisterFragment injectLogInOrRegisterFragment(LogInOrRegisterFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, (Navigation) mainActivitySubcomponentImpl.provideNavigationProvider.get());
      return instance;
    }
  }

  /**
   * Injects ChangePasswordFragment with the Android injector and Navigation.
   */
  private static final class ChangePasswordFragmentSubcomponentImpl
      implements FragmentBuilder_ChangePasswordFragment.ChangePasswordFragmentSubcomponent {
    private final ChangePasswordFragmentSubcomponentImpl changePasswordFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private ChangePasswordFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl, ChangePasswordFragment arg0Param) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public void inject(ChangePasswordFragment arg0) {
      injectChangePasswordFragment(arg0);
    }

    private ChangePasswordFragment injectChangePasswordFragment(ChangePasswordFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, (Navigation) mainActivitySubcomponentImpl.provideNavigationProvider.get());
      return instance;
    }
  }
}
