package sa.galretro.mobile.di;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.Preconditions;
import sa.galretro.mobile.base.BaseFragment;
import sa.galretro.mobile.base.BaseFragment_MembersInjector;
import sa.galretro.mobile.di.builders.FragmentBuilder_BarcodeScannerFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_BaseFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_BaseetaFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_CategoryMainFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_GiftCardFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_GuestLoginFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_LoginFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_LoginRegisterFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_OnboardingFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_PlaceholderFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_ResetPasswordFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_ReturnsFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_RootCartFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_SignUpFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_SplashFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_WelcomeFragment;
import sa.galretro.mobile.ui.PlaceholderFragment;
import sa.galretro.mobile.ui.cart.RootCartFragment;
import sa.galretro.mobile.ui.categories.main.CategoryMainFragment;
import sa.galretro.mobile.ui.guestLogin.GuestLoginFragment;
import sa.galretro.mobile.ui.loginregister.LoginFragment;
import sa.galretro.mobile.ui.loginregister.LoginRegisterFragment;
import sa.galretro.mobile.ui.loginregister.SignUpFragment;
import sa.galretro.mobile.ui.more.returns.ReturnsFragment;
import sa.galretro.mobile.ui.onboarding.OnboardingFragment;
import sa.galretro.mobile.ui.onboarding.WelcomeFragment;
import sa.galretro.mobile.ui.product.baseeta.BaseetaFragment;
import sa.galretro.mobile.ui.product.gift.GiftCardFragment;
import sa.galretro.mobile.ui.reset.SendResetPasswordFragment;
import sa.galretro.mobile.ui.search.BarcodeScannerFragment;
import sa.galretro.mobile.ui.splash.SplashFragment;
import sa.galretro.mobile.ui.splash.SplashFragment_MembersInjector;

/**
 * Fragment subcomponents and their factories. Every inject method reads its bindings from the
 * owning MainActivitySubcomponentImpl, so all fragments injected under one activity use that
 * activity's providers.
 */
public final class DaggerAppComponent {
  /**
   * Injects SendResetPasswordFragment with the two members every screen here receives: the Android
   * injector and the navigation.
   */
  private static final class SendResetPasswordFragmentSubcomponentImpl implements FragmentBuilder_ResetPasswordFragment.SendResetPasswordFragmentSubcomponent {
    private final SendResetPasswordFragmentSubcomponentImpl sendResetPasswordFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private SendResetPasswordFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl, SendResetPasswordFragment arg0Param) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;

    }

    @Override
    public void inject(SendResetPasswordFragment arg0) {
      injectSendResetPasswordFragment(arg0);
    }

    /**
     * The Android injector is set before navigation, following the class chain from DaggerFragment
     * to BaseFragment. The instance is returned so the caller can chain on it, but inject ignores
     * the result.
     */
    private SendResetPasswordFragment injectSendResetPasswordFragment(SendResetPasswordFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      // Navigation comes from the activity subcomponent's provider. Whether each get call returns
      // a new object or a shared one depends on how that provider is scoped.
      BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
      return instance;
    }

  }

  /**
   * Injects WelcomeFragment with the shared injector and navigation pair, both taken from the
   * activity subcomponent.
   */
  private static final class WelcomeFragmentSubcomponentImpl implements FragmentBuilder_WelcomeFragment.WelcomeFragmentSubcomponent {
    private final WelcomeFragmentSubcomponentImpl welcomeFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private WelcomeFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl, WelcomeFragment arg0Param) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;

    }

    @Override
    public void inject(WelcomeFragment arg0) {
      injectWelcomeFragment(arg0);
    }

    /**
     * Same two steps and same order as every other screen except splash: Android injector first,
     * then navigation.
     */
    private WelcomeFragment injectWelcomeFragment(WelcomeFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
      return instance;
    }

  }

  /**
   * Injects SignUpFragment with the shared injector and navigation pair from the activity
   * subcomponent.
   */
  private static final class SignUpFragmentSubcomponentImpl implements FragmentBuilder_SignUpFragment.SignUpFragmentSubcomponent {
    private final SignUpFragmentSubcomponentImpl signUpFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private SignUpFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl, SignUpFragment arg0Param) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;

    }

    @Override
    public void inject(SignUpFragment arg0) {
      injectSignUpFragment(arg0);
    }

    /**
     * The injector comes from DaggerFragment and navigation from BaseFragment. The instance must
     * be accepted by both members injectors for this to compile.
     */
    private SignUpFragment injectSignUpFragment(SignUpFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
      return instance;
    }

  }

  /**
   * Injects PlaceholderFragment with the shared injector and navigation pair.
   */
  private static final class PlaceholderFragmentSubcomponentImpl implements FragmentBuilder_PlaceholderFragment.PlaceholderFragmentSubcomponent {
    private final PlaceholderFragmentSubcomponentImpl placeholderFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private PlaceholderFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl, PlaceholderFragment arg0Param) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;

    }

    @Override
    public void inject(PlaceholderFragment arg0) {
      injectPlaceholderFragment(arg0);
    }

    /**
     * Each call asks the activity subcomponent for a dispatching injector, so the injector follows
     * that activity's bindings.
     */
    private PlaceholderFragment injectPlaceholderFragment(PlaceholderFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
      return instance;
    }

  }

  /**
   * Injects OnboardingFragment with the shared injector and navigation pair.
   */
  private static final class OnboardingFragmentSubcomponentImpl implements FragmentBuilder_OnboardingFragment.OnboardingFragmentSubcomponent {
    private final OnboardingFragmentSubcomponentImpl onboardingFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private OnboardingFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl, OnboardingFragment arg0Param) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;

    }

    @Override
    public void inject(OnboardingFragment arg0) {
      injectOnboardingFragment(arg0);
    }

    /**
     * The order is the same as on the other screens, parent class members first.
     */
    private OnboardingFragment injectOnboardingFragment(OnboardingFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
      return instance;
    }

  }

  /**
   * Injects GuestLoginFragment with the shared injector and navigation pair from the activity
   * subcomponent.
   */
  private static final class GuestLoginFragmentSubcomponentImpl implements FragmentBuilder_GuestLoginFragment.GuestLoginFragmentSubcomponent {
    private final GuestLoginFragmentSubcomponentImpl guestLoginFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private GuestLoginFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl, GuestLoginFragment arg0Param) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;

    }

    @Override
    public void inject(GuestLoginFragment arg0) {
      injectGuestLoginFragment(arg0);
    }

    /**
     * Guest login gets no members beyond the two that every screen here receives.
     */
    private GuestLoginFragment injectGuestLoginFragment(GuestLoginFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
      return instance;
    }

  }

  /**
   * Injects LoginFragment with the shared injector and navigation pair.
   */
  private static final class LoginFragmentSubcomponentImpl implements FragmentBuilder_LoginFragment.LoginFragmentSubcomponent {
    private final LoginFragmentSubcomponentImpl loginFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private LoginFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl, LoginFragment arg0Param) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;

    }

    @Override
    public void inject(LoginFragment arg0) {
      injectLoginFragment(arg0);
    }

    /**
     * Navigation is read through the activity's provider on each injection and is not cached in
     * this subcomponent.
     */
    private LoginFragment injectLoginFragment(LoginFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
      return instance;
    }

  }

  /**
   * Injects LoginRegisterFragment with the shared injector and navigation pair.
   */
  private static final class LoginRegisterFragmentSubcomponentImpl implements FragmentBuilder_LoginRegisterFragment.LoginRegisterFragmentSubcomponent {
    private final LoginRegisterFragmentSubcomponentImpl loginRegisterFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private LoginRegisterFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl, LoginRegisterFragment arg0Param) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;

    }

    @Override
    public void inject(LoginRegisterFragment arg0) {
      injectLoginRegisterFragment(arg0);
    }

    /**
     * The Android injector is set first, then navigation, matching the class chain.
     */
    private LoginRegisterFragment injectLoginRegisterFragment(LoginRegisterFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
      return instance;
    }

  }

  /**
   * Injects SplashFragment. This is the only subcomponent shown that adds a member beyond the
   * shared injector and navigation pair.
   */
  private static final class SplashFragmentSubcomponentImpl implements FragmentBuilder_SplashFragment.SplashFragmentSubcomponent {
    private final SplashFragmentSubcomponentImpl splashFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private SplashFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl, SplashFragment arg0Param) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;

    }

    @Override
    public void inject(SplashFragment arg0) {
      injectSplashFragment(arg0);
    }

    /**
     * Splash injection sets three members in class order: DaggerFragment's injector, then
     * BaseFragment's navigation, then the app service that only SplashFragment declares. Inherited
     * fields are therefore set before the subclass field.
     */
    private SplashFragment injectSplashFragment(SplashFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
      // Only the splash screen receives the app service. It is read from the activity subcomponent
      // on every injection and is not kept in this subcomponent.
      SplashFragment_MembersInjector.injectAppService(instance, mainActivitySubcomponentImpl.appService());
      return instance;
    }

  }

  /**
   * Injects BaseFragment itself with only the members that BaseFragment and DaggerFragment
   * declare.
   */
  private static final class BaseFragmentSubcomponentImpl implements FragmentBuilder_BaseFragment.BaseFragmentSubcomponent {
    private final BaseFragmentSubcomponentImpl baseFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private BaseFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl, BaseFragment arg0Param) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;

    }

    @Override
    public void inject(BaseFragment arg0) {
      injectBaseFragment(arg0);
    }

    /**
     * No subclass fields are written here, so a subclass injected through this path gets only the
     * injector and navigation.
     */
    private BaseFragment injectBaseFragment(BaseFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
      return instance;
    }

  }

  /**
   * Creates Baseeta fragment subcomponents. Each create call returns a new instance tied to the
   * same app and activity subcomponents that this factory holds.
   */
  private static final class BaseetaFragmentSubcomponentFactory implements FragmentBuilder_BaseetaFragment.BaseetaFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private BaseetaFragmentSubcomponentFactory(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public FragmentBuilder_BaseetaFragment.BaseetaFragmentSubcomponent create(BaseetaFragment arg0) {
      // A null fragment stops here with a NullPointerException before any subcomponent is built.
      // The object returned below therefore always wraps a non-null fragment.
      Preconditions.checkNotNull(arg0);
      return new BaseetaFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, arg0);
    }

  }

  /**
   * Creates barcode scanner fragment subcomponents. Like the other factories, it rejects a null
   * fragment and passes its two parent subcomponents into each new instance.
   */
  private static final class BarcodeScannerFragmentSubcomponentFactory implements FragmentBuilder_BarcodeScannerFragment.BarcodeScannerFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private BarcodeScannerFragmentSubcomponentFactory(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public FragmentBuilder_BarcodeScannerFragment.BarcodeScannerFragmentSubcomponent create(BarcodeScannerFragment arg0) {
      // Same null rule as the other factories: a NullPointerException is thrown before
      // construction.
      Preconditions.checkNotNull(arg0);
      return new BarcodeScannerFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, arg0);
    }

  }

  /**
   * Creates returns fragment subcomponents from the shared app and activity parents, one new
   * instance per create call.
   */
  private static final class ReturnsFragmentSubcomponentFactory implements FragmentBuilder_ReturnsFragment.ReturnsFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private ReturnsFragmentSubcomponentFactory(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public FragmentBuilder_ReturnsFragment.ReturnsFragmentSubcomponent create(ReturnsFragment arg0) {
      Preconditions.checkNotNull(arg0);
      return new ReturnsFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, arg0);
    }

  }

  /**
   * Creates gift card fragment subcomponents. The parents are fixed when this factory is built, so
   * every subcomponent it returns reads the same activity bindings.
   */
  private static final class GiftCardFragmentSubcomponentFactory implements FragmentBuilder_GiftCardFragment.GiftCardFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private GiftCardFragmentSubcomponentFactory(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public FragmentBuilder_GiftCardFragment.GiftCardFragmentSubcomponent create(GiftCardFragment arg0) {
      Preconditions.checkNotNull(arg0);
      return new GiftCardFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, arg0);
    }

  }

  /**
   * Creates root cart fragment subcomponents, one per create call, each tied to this factory's app
   * and activity subcomponents.
   */
  private static final class RootCartFragmentSubcomponentFactory implements FragmentBuilder_RootCartFragment.RootCartFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private RootCartFragmentSubcomponentFactory(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public FragmentBuilder_RootCartFragment.RootCartFragmentSubcomponent create(RootCartFragment arg0) {
      Preconditions.checkNotNull(arg0);
      return new RootCartFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, arg0);
    }

  }

  /**
   * Creates category main fragment subcomponents. A null fragment is refused and a non-null one
   * gets a new subcomponent on the shared parents.
   */
  private static final class CategoryMainFragmentSubcomponentFactory implements FragmentBuilder_CategoryMainFragment.CategoryMainFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private CategoryMainFragmentSubcomponentFactory(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public FragmentBuilder_CategoryMainFragment.CategoryMainFragmentSubcomponent create(CategoryMainFragment arg0) {
      Preconditions.checkNotNull(arg0);
      return new CategoryMainFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, arg0);
    }

  }
}
