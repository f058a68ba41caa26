package sa.galretro.mobile.di;
import dagger.internal.Preconditions;

import sa.galretro.mobile.MainActivity;
import sa.galretro.mobile.base.BaseFragment;
import sa.galretro.mobile.di.builders.ActivityBuilder_ContributeMainActivity;
import sa.galretro.mobile.di.builders.FragmentBuilder_BaseFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_ChangePasswordFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_GuestLoginFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_HomeFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_InfoFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_IntroFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_LoginFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_LoginRegisterFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_MoreFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_OffersFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_OnboardingFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_OrderItemsFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_OrderListFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_PlaceholderFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_ResetPasswordFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_SignUpFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_SplashFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_WelcomeFragment;
import sa.galretro.mobile.di.modules.MainModule;
import sa.galretro.mobile.ui.PlaceholderFragment;
import sa.galretro.mobile.ui.guestLogin.GuestLoginFragment;
import sa.galretro.mobile.ui.home.HomeFragment;
import sa.galretro.mobile.ui.info.InfoFragment;
import sa.galretro.mobile.ui.intro.LogInOrRegisterFragment;
import sa.galretro.mobile.ui.loginregister.LoginFragment;
import sa.galretro.mobile.ui.loginregister.LoginRegisterFragment;
import sa.galretro.mobile.ui.loginregister.SignUpFragment;
import sa.galretro.mobile.ui.more.MoreFragment;
import sa.galretro.mobile.ui.offers.OffersFragment;
import sa.galretro.mobile.ui.onboarding.OnboardingFragment;
import sa.galretro.mobile.ui.onboarding.WelcomeFragment;
import sa.galretro.mobile.ui.orders.OrderItemsFragment;
import sa.galretro.mobile.ui.orders.OrdersFragment;
import sa.galretro.mobile.ui.reset.ChangePasswordFragment;
import sa.galretro.mobile.ui.reset.SendResetPasswordFragment;
import sa.galretro.mobile.ui.splash.SplashFragment;

/**
 * Holds one factory per injectable screen. Each fragment factory captures both the
 * application-level component and the activity subcomponent it belongs to, so every fragment
 * subcomponent it creates is a child of that activity and can reach bindings from both levels. The
 * activity factory captures only the application-level component.
 */
public final class DaggerAppComponent {

  /**
   * Factory for MoreFragment subcomponents. Every fragment factory below has the same shape. It
   * fixes two parent references at construction, and its one create method rejects a null fragment
   * and returns a fresh subcomponent on each call.
   */
  private static final class MoreFragmentSubcomponentFactory
      implements FragmentBuilder_MoreFragment.MoreFragmentSubcomponent.Factory {
    /**
     * Never reassigned, so every subcomponent this factory creates shares this same
     * application-level component.
     */
    private final AppComponentImpl appComponentImpl;

    /**
     * Fixed to one activity subcomponent. A factory kept past that activity's lifetime would still
     * attach new fragments to the old activity's graph.
     */
    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    /**
     * Private, so only code inside DaggerAppComponent can build a factory. Callers obtain one
     * through the component and cannot pair it with an arbitrary parent.
     */
    private MoreFragmentSubcomponentFactory(
        AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public FragmentBuilder_MoreFragment.MoreFragmentSubcomponent create(MoreFragment instance) {
      // Preconditions.checkNotNull throws NullPointerException for a null fragment. The failure
      // therefore surfaces at the create call rather than later during injection.
      Preconditions.checkNotNull(instance);
      // A new subcomponent is built on every call and nothing is cached. Two calls with the same
      // fragment yield two separate subcomponents.
      return new MoreFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  private static final class OrderItemsFragmentSubcomponentFactory
      implements FragmentBuilder_OrderItemsFragment.OrderItemsFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private OrderItemsFragmentSubcomponentFactory(
        AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public FragmentBuilder_OrderItemsFragment.OrderItemsFragmentSubcomponent create(OrderItemsFragment instance) {
      Preconditions.checkNotNull(instance);
      return new OrderItemsFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  /**
   * The builder is named FragmentBuilder_OrderListFragment but the type bound here is
   * OrdersFragment. Search by the fragment type, not the builder name, when tracing this binding.
   */
  private static final class OrdersFragmentSubcomponentFactory
      implements FragmentBuilder_OrderListFragment.OrdersFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private OrdersFragmentSubcomponentFactory(
        AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public FragmentBuilder_OrderListFragment.OrdersFragmentSubcomponent create(OrdersFragment instance) {
      Preconditions.checkNotNull(instance);
      return new OrdersFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  private static final class OffersFragmentSubcomponentFactory
      implements FragmentBuilder_OffersFragment.OffersFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private OffersFragmentSubcomponentFactory(
        AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public FragmentBuilder_OffersFragment.OffersFragmentSubcomponent create(OffersFragment instance) {
      Preconditions.checkNotNull(instance);
      return new OffersFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  private static final class HomeFragmentSubcomponentFactory
      implements FragmentBuilder_HomeFragment.HomeFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private HomeFragmentSubcomponentFactory(
        AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public FragmentBuilder_HomeFragment.HomeFragmentSubcomponent create(HomeFragment instance) {
      Preconditions.checkNotNull(instance);
      return new HomeFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  private static final class InfoFragmentSubcomponentFactory
      implements FragmentBuilder_InfoFragment.InfoFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private InfoFragmentSubcomponentFactory(
        AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public FragmentBuilder_InfoFragment.InfoFragmentSubcomponent create(InfoFragment instance) {
      Preconditions.checkNotNull(instance);
      return new InfoFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  /**
   * The same naming split applies here. The builder is FragmentBuilder_IntroFragment, while the
   * fragment type is LogInOrRegisterFragment from the intro package.
   */
  private static final class LogInOrRegisterFragmentSubcomponentFactory
      implements FragmentBuilder_IntroFragment.LogInOrRegisterFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private LogInOrRegisterFragmentSubcomponentFactory(
        AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public FragmentBuilder_IntroFragment.LogInOrRegisterFragmentSubcomponent create(LogInOrRegisterFragment instance) {
      Preconditions.checkNotNull(instance);
      return new LogInOrRegisterFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  private static final class ChangePasswordFragmentSubcomponentFactory
      implements FragmentBuilder_ChangePasswordFragment.ChangePasswordFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private ChangePasswordFragmentSubcomponentFactory(
        AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public FragmentBuilder_ChangePasswordFragment.ChangePasswordFragmentSubcomponent create(ChangePasswordFragment instance) {
      Preconditions.checkNotNull(instance);
      return new ChangePasswordFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  /**
   * The builder is FragmentBuilder_ResetPasswordFragment, but the fragment it covers is
   * SendResetPasswordFragment from the reset package.
   */
  private static final class SendResetPasswordFragmentSubcomponentFactory
      implements FragmentBuilder_ResetPasswordFragment.SendResetPasswordFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private SendResetPasswordFragmentSubcomponentFactory(
        AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public FragmentBuilder_ResetPasswordFragment.SendResetPasswordFragmentSubcomponent create(SendResetPasswordFragment instance) {
      Preconditions.checkNotNull(instance);
      return new SendResetPasswordFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  private static final class WelcomeFragmentSubcomponentFactory
      implements FragmentBuilder_WelcomeFragment.WelcomeFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private WelcomeFragmentSubcomponentFactory(
        AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public FragmentBuilder_WelcomeFragment.WelcomeFragmentSubcomponent create(WelcomeFragment instance) {
      Preconditions.checkNotNull(instance);
      return new WelcomeFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  private static final class SignUpFragmentSubcomponentFactory
      implements FragmentBuilder_SignUpFragment.SignUpFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private SignUpFragmentSubcomponentFactory(
        AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public FragmentBuilder_SignUpFragment.SignUpFragmentSubcomponent create(SignUpFragment instance) {
      Preconditions.checkNotNull(instance);
      return new SignUpFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  private static final class PlaceholderFragmentSubcomponentFactory
      implements FragmentBuilder_PlaceholderFragment.PlaceholderFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private PlaceholderFragmentSubcomponentFactory(
        AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public FragmentBuilder_PlaceholderFragment.PlaceholderFragmentSubcomponent create(PlaceholderFragment instance) {
      Preconditions.checkNotNull(instance);
      return new PlaceholderFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  private static final class OnboardingFragmentSubcomponentFactory
      implements FragmentBuilder_OnboardingFragment.OnboardingFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private OnboardingFragmentSubcomponentFactory(
        AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public FragmentBuilder_OnboardingFragment.OnboardingFragmentSubcomponent create(OnboardingFragment instance) {
      Preconditions.checkNotNull(instance);
      return new OnboardingFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  private static final class GuestLoginFragmentSubcomponentFactory
      implements FragmentBuilder_GuestLoginFragment.GuestLoginFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private GuestLoginFragmentSubcomponentFactory(
        AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public FragmentBuilder_GuestLoginFragment.GuestLoginFragmentSubcomponent create(GuestLoginFragment instance) {
      Preconditions.checkNotNull(instance);
      return new GuestLoginFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  private static final class LoginFragmentSubcomponentFactory
      implements FragmentBuilder_LoginFragment.LoginFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private LoginFragmentSubcomponentFactory(
        AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public FragmentBuilder_LoginFragment.LoginFragmentSubcomponent create(LoginFragment instance) {
      Preconditions.checkNotNull(instance);
      return new LoginFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  private static final class LoginRegisterFragmentSubcomponentFactory
      implements FragmentBuilder_LoginRegisterFragment.LoginRegisterFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private LoginRegisterFragmentSubcomponentFactory(
        AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public FragmentBuilder_LoginRegisterFragment.LoginRegisterFragmentSubcomponent create(LoginRegisterFragment instance) {
      Preconditions.checkNotNull(instance);
      return new LoginRegisterFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  private static final class SplashFragmentSubcomponentFactory
      implements FragmentBuilder_SplashFragment.SplashFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private SplashFragmentSubcomponentFactory(
        AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public FragmentBuilder_SplashFragment.SplashFragmentSubcomponent create(SplashFragment instance) {
      Preconditions.checkNotNull(instance);
      return new SplashFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  /**
   * Registers BaseFragment itself as an injection target, alongside the concrete fragment types
   * above. Its subcomponent hangs off the same activity subcomponent as the others.
   */
  private static final class BaseFragmentSubcomponentFactory
      implements FragmentBuilder_BaseFragment.BaseFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private BaseFragmentSubcomponentFactory(
        AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public FragmentBuilder_BaseFragment.BaseFragmentSubcomponent create(BaseFragment instance) {
      Preconditions.checkNotNull(instance);
      return new BaseFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  /**
   * Root of the per-activity graph. It needs only the application-level component because activity
   * subcomponents are direct children of it. The fragment factories above take the
   * MainActivitySubcomponentImpl this factory produces as their second parent.
   */
  private static final class MainActivitySubcomponentFactory
      implements ActivityBuilder_ContributeMainActivity.MainActivitySubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    /**
     * Only one parent reference is kept here, unlike the fragment factories, because there is no
     * enclosing activity at this level.
     */
    private MainActivitySubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public ActivityBuilder_ContributeMainActivity.MainActivitySubcomponent create(MainActivity instance) {
      // A null activity throws NullPointerException here, before any module or subcomponent is
      // created.
      Preconditions.checkNotNull(instance);
      // A fresh MainModule is created for every activity instance. Any state that module holds is
      // therefore per activity and is not shared across activities or recreations. Reusing one
      // module instance across calls would carry one activity's module state into the next.
      return new MainActivitySubcomponentImpl(appComponentImpl, new MainModule(), instance);
    }
  }
}
