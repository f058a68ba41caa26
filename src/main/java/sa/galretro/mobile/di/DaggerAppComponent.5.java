package sa.galretro.mobile.di;
import dagger.android.support.DaggerFragment_MembersInjector;
import sa.galretro.mobile.base.BaseFragment_MembersInjector;
import sa.galretro.mobile.di.builders.FragmentBuilder_AddPaymentCardFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_AddReviewFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_CartFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_CategoryInnerFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_EditPaymentCardFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_FilterFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_FilterOptionsFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_NotificationsFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_PaymentCardsFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_ProductGalleryFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_ProductInfoFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_ProductReviewsFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_StoresFragment;
import sa.galretro.mobile.ui.cart.CartFragment;
import sa.galretro.mobile.ui.cart.CartFragment_MembersInjector;
import sa.galretro.mobile.ui.categories.categoryInner.CategoryInnerFragment;
import sa.galretro.mobile.ui.categories.categoryInner.CategoryInnerFragment_MembersInjector;
import sa.galretro.mobile.ui.categories.filter.FilterFragment;
import sa.galretro.mobile.ui.categories.filter.FilterOptionsFragment;
import sa.galretro.mobile.ui.categories.filter.FilterOptionsFragment_MembersInjector;
import sa.galretro.mobile.ui.common.ProductGalleryFragment;
import sa.galretro.mobile.ui.more.settings.notifications.NotificationsFragment;
import sa.galretro.mobile.ui.more.settings.paymentCards.AddPaymentCardFragment;
import sa.galretro.mobile.ui.more.settings.paymentCards.AddPaymentCardFragment_MembersInjector;
import sa.galretro.mobile.ui.more.settings.paymentCards.EditPaymentCardFragment;
import sa.galretro.mobile.ui.more.settings.paymentCards.PaymentCardsFragment;
import sa.galretro.mobile.ui.product.AddReviewFragment;
import sa.galretro.mobile.ui.product.AddReviewFragment_MembersInjector;
import sa.galretro.mobile.ui.product.ProductInfoFragment;
import sa.galretro.mobile.ui.product.ProductReviewsFragment;
import sa.galretro.mobile.ui.product.ProductReviewsFragment_MembersInjector;
import sa.galretro.mobile.ui.product.StoresFragment;
import sa.galretro.mobile.ui.product.StoresFragment_MembersInjector;

  /**
   * Holds one nested subcomponent class per fragment type. Each receives the app and activity
   * subcomponents explicitly because the classes are static and have no outer instance.
   */
  public final class DaggerAppComponent {
    /**
     * One instance of this class is built for each FilterFragment that is injected. It only
     * carries the parent components, so everything the fragment receives is read from the activity
     * subcomponent that created it.
     */
    private static final class FilterFragmentSubcomponentImpl implements FragmentBuilder_FilterFragment.FilterFragmentSubcomponent {
      private final FilterFragmentSubcomponentImpl filterFragmentSubcomponentImpl = this;
      private final AppComponentImpl appComponentImpl;
      private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

      private FilterFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
          MainActivitySubcomponentImpl mainActivitySubcomponentImpl, FilterFragment arg0Param) {
        this.appComponentImpl = appComponentImpl;
        this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
      }

      @Override
      public void inject(FilterFragment fragment) {
        // The injected instance returned by the helper is discarded. The caller only needs the
        // fields set on the fragment it already holds.
        injectFilterFragment(fragment);
      }

      private FilterFragment injectFilterFragment(FilterFragment instance) {
        // Members are set in class-hierarchy order: fields declared by DaggerFragment first, then
        // BaseFragment, then the fragment's own. New inherited fields should keep this order so
        // that subclass fields are never filled before the base ones.
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
        // get() is called once per injection. The fragment keeps whatever object it receives here,
        // and a later call by another fragment may or may not return the same instance, depending
        // on how the activity subcomponent scopes this provider.
        BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
        return instance;
      }
    }

    /**
     * Same shape as the filter subcomponent, plus one fragment-specific member. Any injected field
     * added to FilterOptionsFragment needs a matching call in injectFilterOptionsFragment, or it
     * stays null.
     */
    private static final class FilterOptionsFragmentSubcomponentImpl implements FragmentBuilder_FilterOptionsFragment.FilterOptionsFragmentSubcomponent {
      private final FilterOptionsFragmentSubcomponentImpl filterOptionsFragmentSubcomponentImpl = this;
      private final AppComponentImpl appComponentImpl;
      private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

      private FilterOptionsFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
          MainActivitySubcomponentImpl mainActivitySubcomponentImpl,
          FilterOptionsFragment arg0Param) {
        this.appComponentImpl = appComponentImpl;
        this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
      }

      @Override
      public void inject(FilterOptionsFragment fragment) {
        injectFilterOptionsFragment(fragment);
      }

      private FilterOptionsFragment injectFilterOptionsFragment(FilterOptionsFragment instance) {
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
        BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
        // The repo factory comes from the activity subcomponent's provider. FilterOptions,
        // CategoryInner and Stores fragments opened in the same activity all read from this one
        // provider.
        FilterOptionsFragment_MembersInjector.injectFavoritesInterestsRepoFactory(instance, mainActivitySubcomponentImpl.provideFavoritesInterestsRepoFactoryProvider.get());
        return instance;
      }
    }

    /**
     * Identical in shape to the FilterOptions and Stores subcomponents, and all three read the
     * same favorites/interests provider.
     */
    private static final class CategoryInnerFragmentSubcomponentImpl implements FragmentBuilder_CategoryInnerFragment.CategoryInnerFragmentSubcomponent {
      private final CategoryInnerFragmentSubcomponentImpl categoryInnerFragmentSubcomponentImpl = this;
      private final AppComponentImpl appComponentImpl;
      private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

      private CategoryInnerFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
          MainActivitySubcomponentImpl mainActivitySubcomponentImpl,
          CategoryInnerFragment arg0Param) {
        this.appComponentImpl = appComponentImpl;
        this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
      }

      @Override
      public void inject(CategoryInnerFragment fragment) {
        injectCategoryInnerFragment(fragment);
      }

      private CategoryInnerFragment injectCategoryInnerFragment(CategoryInnerFragment instance) {
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
        BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
        CategoryInnerFragment_MembersInjector.injectFavoritesInterestsRepoFactory(instance, mainActivitySubcomponentImpl.provideFavoritesInterestsRepoFactoryProvider.get());
        return instance;
      }
    }

    /**
     * Stores fragments get the same favorites/interests repo factory as the category screens.
     */
    private static final class StoresFragmentSubcomponentImpl implements FragmentBuilder_StoresFragment.StoresFragmentSubcomponent {
      private final StoresFragmentSubcomponentImpl storesFragmentSubcomponentImpl = this;
      private final AppComponentImpl appComponentImpl;
      private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

      private StoresFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
          MainActivitySubcomponentImpl mainActivitySubcomponentImpl,
          StoresFragment arg0Param) {
        this.appComponentImpl = appComponentImpl;
        this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
      }

      @Override
      public void inject(StoresFragment fragment) {
        injectStoresFragment(fragment);
      }

      private StoresFragment injectStoresFragment(StoresFragment instance) {
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
        BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
        StoresFragment_MembersInjector.injectFavoritesInterestsRepoFactory(instance, mainActivitySubcomponentImpl.provideFavoritesInterestsRepoFactoryProvider.get());
        return instance;
      }
    }

    /**
     * The review-posting fragment receives the user repo factory in addition to the inherited
     * members.
     */
    private static final class AddReviewFragmentSubcomponentImpl implements FragmentBuilder_AddReviewFragment.AddReviewFragmentSubcomponent {
      private final AddReviewFragmentSubcomponentImpl addReviewFragmentSubcomponentImpl = this;
      private final AppComponentImpl appComponentImpl;
      private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

      private AddReviewFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
          MainActivitySubcomponentImpl mainActivitySubcomponentImpl,
          AddReviewFragment arg0Param) {
        this.appComponentImpl = appComponentImpl;
        this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
      }

      @Override
      public void inject(AddReviewFragment fragment) {
        injectAddReviewFragment(fragment);
      }

      private AddReviewFragment injectAddReviewFragment(AddReviewFragment instance) {
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
        BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
        // AddReview and ProductReviews both take the user repo factory from the same
        // activity-level provider. Changing that provider's binding affects both screens.
        AddReviewFragment_MembersInjector.injectUserRepoFactory(instance, mainActivitySubcomponentImpl.provideAppServiceUserRepoFactoryProvider.get());
        return instance;
      }
    }

    /**
     * The reviews list fragment receives the user repo factory in addition to the inherited
     * members.
     */
    private static final class ProductReviewsFragmentSubcomponentImpl implements FragmentBuilder_ProductReviewsFragment.ProductReviewsFragmentSubcomponent {
      private final ProductReviewsFragmentSubcomponentImpl productReviewsFragmentSubcomponentImpl = this;
      private final AppComponentImpl appComponentImpl;
      private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

      private ProductReviewsFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
          MainActivitySubcomponentImpl mainActivitySubcomponentImpl,
          ProductReviewsFragment arg0Param) {
        this.appComponentImpl = appComponentImpl;
        this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
      }

      @Override
      public void inject(ProductReviewsFragment fragment) {
        injectProductReviewsFragment(fragment);
      }

      private ProductReviewsFragment injectProductReviewsFragment(ProductReviewsFragment instance) {
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
        BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
        ProductReviewsFragment_MembersInjector.injectUserRepoFactory(instance, mainActivitySubcomponentImpl.provideAppServiceUserRepoFactoryProvider.get());
        return instance;
      }
    }

    /**
     * The fragment receives only the two inherited members. If an injected field is added to
     * EditPaymentCardFragment, injectEditPaymentCardFragment must set it as well.
     */
    private static final class EditPaymentCardFragmentSubcomponentImpl implements FragmentBuilder_EditPaymentCardFragment.EditPaymentCardFragmentSubcomponent {
      private final EditPaymentCardFragmentSubcomponentImpl editPaymentCardFragmentSubcomponentImpl = this;
      private final AppComponentImpl appComponentImpl;
      private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

      private EditPaymentCardFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
          MainActivitySubcomponentImpl mainActivitySubcomponentImpl,
          EditPaymentCardFragment arg0Param) {
        this.appComponentImpl = appComponentImpl;
        this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
      }

      @Override
      public void inject(EditPaymentCardFragment fragment) {
        injectEditPaymentCardFragment(fragment);
      }

      private EditPaymentCardFragment injectEditPaymentCardFragment(
          EditPaymentCardFragment instance) {
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
        BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
        return instance;
      }
    }

    /**
     * Adding a card is the only payment-card screen here that receives a member of its own
     * (RxPermissions).
     */
    private static final class AddPaymentCardFragmentSubcomponentImpl implements FragmentBuilder_AddPaymentCardFragment.AddPaymentCardFragmentSubcomponent {
      private final AddPaymentCardFragmentSubcomponentImpl addPaymentCardFragmentSubcomponentImpl = this;
      private final AppComponentImpl appComponentImpl;
      private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

      private AddPaymentCardFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
          MainActivitySubcomponentImpl mainActivitySubcomponentImpl,
          AddPaymentCardFragment arg0Param) {
        this.appComponentImpl = appComponentImpl;
        this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
      }

      @Override
      public void inject(AddPaymentCardFragment fragment) {
        injectAddPaymentCardFragment(fragment);
      }

      private AddPaymentCardFragment injectAddPaymentCardFragment(AddPaymentCardFragment instance) {
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
        BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
        // RxPermissions is supplied by the activity subcomponent, so the fragment uses the
        // activity-level instance rather than building its own. It must not be read before
        // inject() has run.
        AddPaymentCardFragment_MembersInjector.injectRxPermissions(instance, mainActivitySubcomponentImpl.provideRxPermissionsProvider.get());
        return instance;
      }
    }

    /**
     * The fragment receives only the inherited injector and navigation. Nothing specific to
     * payment cards is injected here.
     */
    private static final class PaymentCardsFragmentSubcomponentImpl implements FragmentBuilder_PaymentCardsFragment.PaymentCardsFragmentSubcomponent {
      private final PaymentCardsFragmentSubcomponentImpl paymentCardsFragmentSubcomponentImpl = this;
      private final AppComponentImpl appComponentImpl;
      private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

      private PaymentCardsFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
          MainActivitySubcomponentImpl mainActivitySubcomponentImpl,
          PaymentCardsFragment arg0Param) {
        this.appComponentImpl = appComponentImpl;
        this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
      }

      @Override
      public void inject(PaymentCardsFragment fragment) {
        injectPaymentCardsFragment(fragment);
      }

      private PaymentCardsFragment injectPaymentCardsFragment(PaymentCardsFragment instance) {
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
        BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
        return instance;
      }
    }

    /**
     * The fragment receives only the inherited injector and navigation.
     */
    private static final class NotificationsFragmentSubcomponentImpl implements FragmentBuilder_NotificationsFragment.NotificationsFragmentSubcomponent {
      private final NotificationsFragmentSubcomponentImpl notificationsFragmentSubcomponentImpl = this;
      private final AppComponentImpl appComponentImpl;
      private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

      private NotificationsFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
          MainActivitySubcomponentImpl mainActivitySubcomponentImpl,
          NotificationsFragment arg0Param) {
        this.appComponentImpl = appComponentImpl;
        this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
      }

      @Override
      public void inject(NotificationsFragment fragment) {
        injectNotificationsFragment(fragment);
      }

      private NotificationsFragment injectNotificationsFragment(NotificationsFragment instance) {
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
        BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
        return instance;
      }
    }

    /**
     * The cart fragment receives the location repository in addition to the inherited members.
     */
    private static final class CartFragmentSubcomponentImpl implements FragmentBuilder_CartFragment.CartFragmentSubcomponent {
      private final CartFragmentSubcomponentImpl cartFragmentSubcomponentImpl = this;
      private final AppComponentImpl appComponentImpl;
      private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

      private CartFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
          MainActivitySubcomponentImpl mainActivitySubcomponentImpl, CartFragment arg0Param) {
        this.appComponentImpl = appComponentImpl;
        this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
      }

      @Override
      public void inject(CartFragment fragment) {
        injectCartFragment(fragment);
      }

      private CartFragment injectCartFragment(CartFragment instance) {
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
        BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
        // The location repository is the only member specific to CartFragment. It is filled after
        // the inherited navigation field.
        CartFragment_MembersInjector.injectLocationRepository(instance, mainActivitySubcomponentImpl.provideLocationRepositoryProvider.get());
        return instance;
      }
    }

    /**
     * The fragment receives only the inherited injector and navigation, like the gallery
     * subcomponent below.
     */
    private static final class ProductInfoFragmentSubcomponentImpl implements FragmentBuilder_ProductInfoFragment.ProductInfoFragmentSubcomponent {
      private final ProductInfoFragmentSubcomponentImpl productInfoFragmentSubcomponentImpl = this;
      private final AppComponentImpl appComponentImpl;
      private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

      private ProductInfoFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
          MainActivitySubcomponentImpl mainActivitySubcomponentImpl,
          ProductInfoFragment arg0Param) {
        this.appComponentImpl = appComponentImpl;
        this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
      }

      @Override
      public void inject(ProductInfoFragment fragment) {
        injectProductInfoFragment(fragment);
      }

      private ProductInfoFragment injectProductInfoFragment(ProductInfoFragment instance) {
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
        BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
        return instance;
      }
    }

    /**
     * The fragment receives only the inherited injector and navigation.
     */
    private static final class ProductGalleryFragmentSubcomponentImpl implements FragmentBuilder_ProductGalleryFragment.ProductGalleryFragmentSubcomponent {
      private final ProductGalleryFragmentSubcomponentImpl productGalleryFragmentSubcomponentImpl = this;
      private final AppComponentImpl appComponentImpl;
      private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

      private ProductGalleryFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
          MainActivitySubcomponentImpl mainActivitySubcomponentImpl,
          ProductGalleryFragment arg0Param) {
        this.appComponentImpl = appComponentImpl;
        this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
      }

      @Override
      public void inject(ProductGalleryFragment fragment) {
        injectProductGalleryFragment(fragment);
      }

      private ProductGalleryFragment injectProductGalleryFragment(ProductGalleryFragment instance) {
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
        BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
        return instance;
      }
    }
  }
