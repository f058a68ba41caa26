package sa.galretro.mobile.di;
import dagger.internal.Preconditions;
import sa.galretro.mobile.di.builders.FragmentBuilder_AddAddressFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_AddPaymentCardFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_AddReviewFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_AddressFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_BrandsFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_CartFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_CategoryInnerFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_CitySearchFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_EditPaymentCardFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_FilterFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_FilterOptionsFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_NotificationsFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_PaymentCardsFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_ProductGalleryFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_ProductInfoFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_ProductReviewsFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_StoreDetailsFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_StoreFinder;
import sa.galretro.mobile.di.builders.FragmentBuilder_StoresFragment;
import sa.galretro.mobile.ui.cart.CartFragment;
import sa.galretro.mobile.ui.categories.categoryInner.CategoryInnerFragment;
import sa.galretro.mobile.ui.categories.filter.FilterFragment;
import sa.galretro.mobile.ui.categories.filter.FilterOptionsFragment;
import sa.galretro.mobile.ui.common.ProductGalleryFragment;
import sa.galretro.mobile.ui.home.brands.BrandsFragment;
import sa.galretro.mobile.ui.more.StoreFinderFragment;
import sa.galretro.mobile.ui.more.settings.addresses.AddressFragment;
import sa.galretro.mobile.ui.more.settings.addresses.AddressSearchFragment;
import sa.galretro.mobile.ui.more.settings.addresses.AddressesFragment;
import sa.galretro.mobile.ui.more.settings.notifications.NotificationsFragment;
import sa.galretro.mobile.ui.more.settings.paymentCards.AddPaymentCardFragment;
import sa.galretro.mobile.ui.more.settings.paymentCards.EditPaymentCardFragment;
import sa.galretro.mobile.ui.more.settings.paymentCards.PaymentCardsFragment;
import sa.galretro.mobile.ui.product.AddReviewFragment;
import sa.galretro.mobile.ui.product.ProductInfoFragment;
import sa.galretro.mobile.ui.product.ProductReviewsFragment;
import sa.galretro.mobile.ui.product.StoresFragment;
import sa.galretro.mobile.ui.product.pickup.StoreDetailsFragment;

/**
 * One factory per fragment type. Each factory keeps the app graph and the main-activity graph it
 * was built with, and gives every fragment instance it receives its own subcomponent under those
 * two graphs.
 */
public final class DaggerAppComponent {

  /**
   * Every factory below has this same shape. It is created with one app graph and one activity
   * graph, then creates fragment subcomponents that hang under both.
   */
  private static final class StoreDetailsFragmentSubcomponentFactory implements FragmentBuilder_StoreDetailsFragment.StoreDetailsFragmentSubcomponent.Factory {
    /**
     * The field is final, so a factory never switches to another app graph after it is built.
     */
    private final AppComponentImpl appComponentImpl;

    /**
     * The field is final, so every fragment subcomponent from this factory resolves
     * activity-scoped bindings from this one activity graph. Fragments under a different activity
     * graph need a different factory instance.
     */
    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    /**
     * The constructor is private, so only code inside DaggerAppComponent can make these factories.
     * Whichever activity graph is passed here decides which activity's bindings the fragments will
     * see.
     */
    private StoreDetailsFragmentSubcomponentFactory(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public FragmentBuilder_StoreDetailsFragment.StoreDetailsFragmentSubcomponent create(
        StoreDetailsFragment instance) {
      // A null fragment fails here with a NullPointerException before any subcomponent object
      // exists, so no graph is ever bound to null. This check has to stay ahead of the
      // construction below, because that constructor is never asked to handle null. Every factory
      // in this class repeats the same check at the same spot.
      Preconditions.checkNotNull(instance);
      // A new subcomponent is made on every call, so two fragment instances, even of the same
      // type, never share one. The app and activity graphs are passed on as the same references
      // held by this factory, not rebuilt per fragment.
      return new StoreDetailsFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  /**
   * The module name has no Fragment suffix, while the type it injects is StoreFinderFragment.
   */
  private static final class StoreFinderFragmentSubcomponentFactory implements FragmentBuilder_StoreFinder.StoreFinderFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private StoreFinderFragmentSubcomponentFactory(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public FragmentBuilder_StoreFinder.StoreFinderFragmentSubcomponent create(
        StoreFinderFragment instance) {
      Preconditions.checkNotNull(instance);
      return new StoreFinderFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  /**
   * The module is FragmentBuilder_CitySearchFragment, but its subcomponent and create parameter
   * are for AddressSearchFragment. Searching by the fragment name alone will not reach the module
   * that declares this binding.
   */
  private static final class AddressSearchFragmentSubcomponentFactory implements FragmentBuilder_CitySearchFragment.AddressSearchFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private AddressSearchFragmentSubcomponentFactory(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public FragmentBuilder_CitySearchFragment.AddressSearchFragmentSubcomponent create(
        AddressSearchFragment instance) {
      Preconditions.checkNotNull(instance);
      return new AddressSearchFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  /**
   * FragmentBuilder_AddAddressFragment supplies the subcomponent for AddressFragment. This is
   * separate from the AddressesFragment factory further down.
   */
  private static final class AddressFragmentSubcomponentFactory implements FragmentBuilder_AddAddressFragment.AddressFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private AddressFragmentSubcomponentFactory(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public FragmentBuilder_AddAddressFragment.AddressFragmentSubcomponent create(
        AddressFragment instance) {
      Preconditions.checkNotNull(instance);
      return new AddressFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  private static final class BrandsFragmentSubcomponentFactory implements FragmentBuilder_BrandsFragment.BrandsFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private BrandsFragmentSubcomponentFactory(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public FragmentBuilder_BrandsFragment.BrandsFragmentSubcomponent create(
        BrandsFragment instance) {
      Preconditions.checkNotNull(instance);
      return new BrandsFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  /**
   * The module name FragmentBuilder_AddressFragment pairs with AddressesFragment here, while
   * AddressFragment is bound through FragmentBuilder_AddAddressFragment further up. Trace these
   * bindings by fragment type, not by module name. A rename on one side has to be matched in the
   * factory's interface type, its create parameter and the subcomponent it builds.
   */
  private static final class AddressesFragmentSubcomponentFactory implements FragmentBuilder_AddressFragment.AddressesFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private AddressesFragmentSubcomponentFactory(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public FragmentBuilder_AddressFragment.AddressesFragmentSubcomponent create(
        AddressesFragment instance) {
      Preconditions.checkNotNull(instance);
      return new AddressesFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  private static final class FilterFragmentSubcomponentFactory implements FragmentBuilder_FilterFragment.FilterFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private FilterFragmentSubcomponentFactory(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public FragmentBuilder_FilterFragment.FilterFragmentSubcomponent create(FilterFragment instance) {
      Preconditions.checkNotNull(instance);
      return new FilterFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  private static final class FilterOptionsFragmentSubcomponentFactory implements FragmentBuilder_FilterOptionsFragment.FilterOptionsFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private FilterOptionsFragmentSubcomponentFactory(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public FragmentBuilder_FilterOptionsFragment.FilterOptionsFragmentSubcomponent create(
        FilterOptionsFragment instance) {
      Preconditions.checkNotNull(instance);
      return new FilterOptionsFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  private static final class CategoryInnerFragmentSubcomponentFactory implements FragmentBuilder_CategoryInnerFragment.CategoryInnerFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private CategoryInnerFragmentSubcomponentFactory(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public FragmentBuilder_CategoryInnerFragment.CategoryInnerFragmentSubcomponent create(
        CategoryInnerFragment instance) {
      Preconditions.checkNotNull(instance);
      return new CategoryInnerFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  private static final class StoresFragmentSubcomponentFactory implements FragmentBuilder_StoresFragment.StoresFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private StoresFragmentSubcomponentFactory(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public FragmentBuilder_StoresFragment.StoresFragmentSubcomponent create(StoresFragment instance) {
      Preconditions.checkNotNull(instance);
      return new StoresFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  private static final class AddReviewFragmentSubcomponentFactory implements FragmentBuilder_AddReviewFragment.AddReviewFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private AddReviewFragmentSubcomponentFactory(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public FragmentBuilder_AddReviewFragment.AddReviewFragmentSubcomponent create(
        AddReviewFragment instance) {
      // The review factories reject a null fragment here, the same as every other factory in this
      // class.
      Preconditions.checkNotNull(instance);
      return new AddReviewFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  private static final class ProductReviewsFragmentSubcomponentFactory implements FragmentBuilder_ProductReviewsFragment.ProductReviewsFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private ProductReviewsFragmentSubcomponentFactory(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public FragmentBuilder_ProductReviewsFragment.ProductReviewsFragmentSubcomponent create(
        ProductReviewsFragment instance) {
      Preconditions.checkNotNull(instance);
      return new ProductReviewsFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  private static final class EditPaymentCardFragmentSubcomponentFactory implements FragmentBuilder_EditPaymentCardFragment.EditPaymentCardFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private EditPaymentCardFragmentSubcomponentFactory(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public FragmentBuilder_EditPaymentCardFragment.EditPaymentCardFragmentSubcomponent create(
        EditPaymentCardFragment instance) {
      // The edit, add and list payment-card factories below follow the same rule: a null fragment
      // is rejected before a subcomponent is built.
      Preconditions.checkNotNull(instance);
      return new EditPaymentCardFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  private static final class AddPaymentCardFragmentSubcomponentFactory implements FragmentBuilder_AddPaymentCardFragment.AddPaymentCardFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private AddPaymentCardFragmentSubcomponentFactory(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public FragmentBuilder_AddPaymentCardFragment.AddPaymentCardFragmentSubcomponent create(
        AddPaymentCardFragment instance) {
      Preconditions.checkNotNull(instance);
      return new AddPaymentCardFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  private static final class PaymentCardsFragmentSubcomponentFactory implements FragmentBuilder_PaymentCardsFragment.PaymentCardsFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private PaymentCardsFragmentSubcomponentFactory(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public FragmentBuilder_PaymentCardsFragment.PaymentCardsFragmentSubcomponent create(
        PaymentCardsFragment instance) {
      Preconditions.checkNotNull(instance);
      return new PaymentCardsFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  private static final class NotificationsFragmentSubcomponentFactory implements FragmentBuilder_NotificationsFragment.NotificationsFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private NotificationsFragmentSubcomponentFactory(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public FragmentBuilder_NotificationsFragment.NotificationsFragmentSubcomponent create(
        NotificationsFragment instance) {
      Preconditions.checkNotNull(instance);
      return new NotificationsFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  private static final class CartFragmentSubcomponentFactory implements FragmentBuilder_CartFragment.CartFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private CartFragmentSubcomponentFactory(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public FragmentBuilder_CartFragment.CartFragmentSubcomponent create(CartFragment instance) {
      // CartFragment gets a new subcomponent on each call, so cart state held in that subcomponent
      // does not carry over to a new fragment instance.
      Preconditions.checkNotNull(instance);
      return new CartFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  private static final class ProductInfoFragmentSubcomponentFactory implements FragmentBuilder_ProductInfoFragment.ProductInfoFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private ProductInfoFragmentSubcomponentFactory(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public FragmentBuilder_ProductInfoFragment.ProductInfoFragmentSubcomponent create(
        ProductInfoFragment instance) {
      Preconditions.checkNotNull(instance);
      return new ProductInfoFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  private static final class ProductGalleryFragmentSubcomponentFactory implements FragmentBuilder_ProductGalleryFragment.ProductGalleryFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private ProductGalleryFragmentSubcomponentFactory(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public FragmentBuilder_ProductGalleryFragment.ProductGalleryFragmentSubcomponent create(
        ProductGalleryFragment instance) {
      // The gallery fragment lives under ui.common, but it is still bound through the
      // main-activity graph like the other fragments here.
      Preconditions.checkNotNull(instance);
      return new ProductGalleryFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

}
