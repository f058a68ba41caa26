package sa.galretro.mobile.di;
import dagger.android.support.DaggerFragment_MembersInjector;
import sa.galretro.mobile.base.BaseFragment_MembersInjector;
import sa.galretro.mobile.base.ThreeDSWebViewFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_AboutUsFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_ContactUsFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_DigitalWalletFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_EditProfileFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_InterestsFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_LanguageFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_OrderFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_PointsFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_ProductFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_SearchFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_SearchRedesignFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_ThreeDSWebViewFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_WishlistFragment;
import sa.galretro.mobile.ui.more.ContactUsFragment;
import sa.galretro.mobile.ui.more.ContactUsFragment_MembersInjector;
import sa.galretro.mobile.ui.more.EditProfileFragment;
import sa.galretro.mobile.ui.more.aboutus.AboutUsFragment;
import sa.galretro.mobile.ui.more.digitalWallet.DigitalWalletFragment;
import sa.galretro.mobile.ui.more.favorites.WishListFragment;
import sa.galretro.mobile.ui.more.favorites.WishListFragment_MembersInjector;
import sa.galretro.mobile.ui.more.interests.InterestsFragment;
import sa.galretro.mobile.ui.more.interests.InterestsFragment_MembersInjector;
import sa.galretro.mobile.ui.more.points.PointsFragment;
import sa.galretro.mobile.ui.more.settings.LanguageFragment;
import sa.galretro.mobile.ui.orders.OrderDetailsFragment;
import sa.galretro.mobile.ui.product.ProductFragment;
import sa.galretro.mobile.ui.product.ProductFragment_MembersInjector;
import sa.galretro.mobile.ui.search.SearchFragment;
import sa.galretro.mobile.ui.search.SearchRedesignFragment;

/**
 * Holds the per-fragment Dagger subcomponents used under the main activity. Each one injects a
 * single fragment type from bindings owned by MainActivitySubcomponentImpl, so fragments share
 * that activity's graph rather than building their own.
 */
public final class DaggerAppComponent {

  /**
   * Subcomponent for ProductFragment. It is the only one here that injects two fragment-specific
   * fields, so adding a field to ProductFragment means adding a matching binding to the activity
   * subcomponent.
   */
  private static final class ProductFragmentSubcomponentImpl implements
      FragmentBuilder_ProductFragment.ProductFragmentSubcomponent {
    private final ProductFragmentSubcomponentImpl productFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    /**
     * The fragment argument is accepted but not stored. Injection works only on the instance
     * passed to inject(), so one subcomponent could serve any ProductFragment it is handed.
     */
    private ProductFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl, ProductFragment productFragmentParam) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public void inject(ProductFragment productFragment) {
      injectProductFragment(productFragment);
    }

    /**
     * Fields are set from supertype to subtype: DaggerFragment, then BaseFragment, then
     * ProductFragment. This keeps base-class state in place before subclass fields that may depend
     * on it. Keep this order when adding fields.
     */
    private ProductFragment injectProductFragment(ProductFragment instance) {
      // Gives the fragment the activity's dispatching injector, so child fragments it hosts are
      // injected through the same activity graph.
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      // Every fragment below receives navigation from this one activity-level provider. Whether
      // they share one instance depends on how that provider is scoped.
      BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
      // ProductFragment takes both a favorites/interests repo factory and a location repository.
      // Both come from the activity subcomponent, not from this subcomponent.
      ProductFragment_MembersInjector.injectFavoritesInterestsRepoFactory(instance, mainActivitySubcomponentImpl.provideFavoritesInterestsRepoFactoryProvider.get());
      // If this provider fails while being resolved, injection stops here and the fragment keeps
      // the fields already set above.
      ProductFragment_MembersInjector.injectLocationRepository(instance, mainActivitySubcomponentImpl.provideLocationRepositoryProvider.get());
      return instance;
    }
  }

  /**
   * Subcomponent for WishListFragment. It adds one field beyond the shared base-class pair.
   */
  private static final class WishListFragmentSubcomponentImpl implements
      FragmentBuilder_WishlistFragment.WishListFragmentSubcomponent {
    private final WishListFragmentSubcomponentImpl wishListFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private WishListFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl, WishListFragment wishListFragmentParam) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public void inject(WishListFragment wishListFragment) {
      injectWishListFragment(wishListFragment);
    }

    /**
     * Same order as the other injectors: base-class members first, then the wishlist's own repo
     * factory.
     */
    private WishListFragment injectWishListFragment(WishListFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
      // Wishlist uses provideFavoritesRepoFactoryProvider, which is a separate binding from the
      // combined favorites/interests factory that ProductFragment uses.
      WishListFragment_MembersInjector.injectFavoritesRepoFactory(instance, mainActivitySubcomponentImpl.provideFavoritesRepoFactoryProvider.get());
      return instance;
    }
  }

  /**
   * Subcomponent for InterestsFragment. It adds one interests repo factory on top of the base
   * fields.
   */
  private static final class InterestsFragmentSubcomponentImpl implements
      FragmentBuilder_InterestsFragment.InterestsFragmentSubcomponent {
    private final InterestsFragmentSubcomponentImpl interestsFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private InterestsFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl, InterestsFragment interestsFragmentParam) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public void inject(InterestsFragment interestsFragment) {
      injectInterestsFragment(interestsFragment);
    }

    /**
     * Supertype fields are set first, then InterestsFragment's own field.
     */
    private InterestsFragment injectInterestsFragment(InterestsFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
      // The interests-only factory is kept apart from the favorites/interests one, so changing one
      // binding does not affect the other.
      InterestsFragment_MembersInjector.injectInterestsRepoFactory(instance, mainActivitySubcomponentImpl.provideInterestsRepoFactoryProvider.get());
      return instance;
    }
  }

  /**
   * Subcomponent for DigitalWalletFragment. It needs only the two base-class fields.
   */
  private static final class DigitalWalletFragmentSubcomponentImpl implements
      FragmentBuilder_DigitalWalletFragment.DigitalWalletFragmentSubcomponent {
    private final DigitalWalletFragmentSubcomponentImpl digitalWalletFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private DigitalWalletFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl,
        DigitalWalletFragment digitalWalletFragmentParam) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public void inject(DigitalWalletFragment digitalWalletFragment) {
      injectDigitalWalletFragment(digitalWalletFragment);
    }

    private DigitalWalletFragment injectDigitalWalletFragment(DigitalWalletFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
      return instance;
    }
  }

  /**
   * Subcomponent for AboutUsFragment. It injects only base-class fields.
   */
  private static final class AboutUsFragmentSubcomponentImpl implements
      FragmentBuilder_AboutUsFragment.AboutUsFragmentSubcomponent {
    private final AboutUsFragmentSubcomponentImpl aboutUsFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private AboutUsFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl, AboutUsFragment aboutUsFragmentParam) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public void inject(AboutUsFragment aboutUsFragment) {
      injectAboutUsFragment(aboutUsFragment);
    }

    private AboutUsFragment injectAboutUsFragment(AboutUsFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
      return instance;
    }
  }

  /**
   * Subcomponent for ContactUsFragment. It injects the base fields plus a user repo factory.
   */
  private static final class ContactUsFragmentSubcomponentImpl implements
      FragmentBuilder_ContactUsFragment.ContactUsFragmentSubcomponent {
    private final ContactUsFragmentSubcomponentImpl contactUsFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private ContactUsFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl, ContactUsFragment contactUsFragmentParam) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public void inject(ContactUsFragment contactUsFragment) {
      injectContactUsFragment(contactUsFragment);
    }

    /**
     * Base-class members are set first, then the contact screen's repo factory.
     */
    private ContactUsFragment injectContactUsFragment(ContactUsFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
      // The field is named userRepoFactory but is filled from
      // provideAppServiceUserRepoFactoryProvider. Renaming either side means keeping this pairing.
      ContactUsFragment_MembersInjector.injectUserRepoFactory(instance, mainActivitySubcomponentImpl.provideAppServiceUserRepoFactoryProvider.get());
      return instance;
    }
  }

  /**
   * Subcomponent for SearchFragment. It injects only base-class fields.
   */
  private static final class SearchFragmentSubcomponentImpl implements
      FragmentBuilder_SearchFragment.SearchFragmentSubcomponent {
    private final SearchFragmentSubcomponentImpl searchFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private SearchFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl, SearchFragment searchFragmentParam) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public void inject(SearchFragment searchFragment) {
      injectSearchFragment(searchFragment);
    }

    private SearchFragment injectSearchFragment(SearchFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
      return instance;
    }
  }

  /**
   * Subcomponent for SearchRedesignFragment. It is kept separate from SearchFragment, so each
   * fragment type resolves to its own subcomponent.
   */
  private static final class SearchRedesignFragmentSubcomponentImpl implements
      FragmentBuilder_SearchRedesignFragment.SearchRedesignFragmentSubcomponent {
    private final SearchRedesignFragmentSubcomponentImpl searchRedesignFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private SearchRedesignFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl,
        SearchRedesignFragment searchRedesignFragmentParam) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public void inject(SearchRedesignFragment searchRedesignFragment) {
      injectSearchRedesignFragment(searchRedesignFragment);
    }

    private SearchRedesignFragment injectSearchRedesignFragment(SearchRedesignFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
      return instance;
    }
  }

  /**
   * Subcomponent for PointsFragment. It injects only base-class fields.
   */
  private static final class PointsFragmentSubcomponentImpl implements
      FragmentBuilder_PointsFragment.PointsFragmentSubcomponent {
    private final PointsFragmentSubcomponentImpl pointsFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private PointsFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl, PointsFragment pointsFragmentParam) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public void inject(PointsFragment pointsFragment) {
      injectPointsFragment(pointsFragment);
    }

    private PointsFragment injectPointsFragment(PointsFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
      return instance;
    }
  }

  /**
   * Subcomponent for OrderDetailsFragment, bound through FragmentBuilder_OrderFragment. The
   * builder and fragment names differ, so search by the subcomponent type when tracing the
   * binding.
   */
  private static final class OrderDetailsFragmentSubcomponentImpl implements
      FragmentBuilder_OrderFragment.OrderDetailsFragmentSubcomponent {
    private final OrderDetailsFragmentSubcomponentImpl orderDetailsFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private OrderDetailsFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl,
        OrderDetailsFragment orderDetailsFragmentParam) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public void inject(OrderDetailsFragment orderDetailsFragment) {
      injectOrderDetailsFragment(orderDetailsFragment);
    }

    /**
     * Only base-class members are injected for order details.
     */
    private OrderDetailsFragment injectOrderDetailsFragment(OrderDetailsFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
      return instance;
    }
  }

  /**
   * Subcomponent for LanguageFragment. It injects only base-class fields.
   */
  private static final class LanguageFragmentSubcomponentImpl implements
      FragmentBuilder_LanguageFragment.LanguageFragmentSubcomponent {
    private final LanguageFragmentSubcomponentImpl languageFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private LanguageFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl,
        LanguageFragment languageFragmentParam) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public void inject(LanguageFragment languageFragment) {
      injectLanguageFragment(languageFragment);
    }

    private LanguageFragment injectLanguageFragment(LanguageFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
      return instance;
    }
  }

  /**
   * Subcomponent for EditProfileFragment. It injects only base-class fields.
   */
  private static final class EditProfileFragmentSubcomponentImpl implements
      FragmentBuilder_EditProfileFragment.EditProfileFragmentSubcomponent {
    private final EditProfileFragmentSubcomponentImpl editProfileFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private EditProfileFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl,
        EditProfileFragment editProfileFragmentParam) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public void inject(EditProfileFragment editProfileFragment) {
      injectEditProfileFragment(editProfileFragment);
    }

    private EditProfileFragment injectEditProfileFragment(EditProfileFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
      return instance;
    }
  }

  /**
   * Subcomponent for ThreeDSWebViewFragment, which lives in the base package rather than a ui
   * package. It gets the same two base-class fields as the others.
   */
  private static final class ThreeDSWebViewFragmentSubcomponentImpl implements
      FragmentBuilder_ThreeDSWebViewFragment.ThreeDSWebViewFragmentSubcomponent {
    private final ThreeDSWebViewFragmentSubcomponentImpl threeDSWebViewFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private ThreeDSWebViewFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl,
        ThreeDSWebViewFragment threeDSWebViewFragmentParam) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public void inject(ThreeDSWebViewFragment threeDSWebViewFragment) {
      injectThreeDSWebViewFragment(threeDSWebViewFragment);
    }

    /**
     * Even this web-view fragment gets the dispatching injector, so any child fragment it hosts
     * can still be injected.
     */
    private ThreeDSWebViewFragment injectThreeDSWebViewFragment(ThreeDSWebViewFragment instance) {
      // Navigation is the last field set here. No ThreeDSWebViewFragment-specific members are
      // injected.
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
      return instance;
    }
  }
}
