/*
 * Registers ProductReviewsFragment with Dagger Android, binding the factory of a dedicated
 * subcomponent into the class-keyed map of injector factories.
 */
package sa.galretro.mobile.di.builders;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import sa.galretro.mobile.ui.product.ProductReviewsFragment;

@Module( subcomponents = FragmentBuilder_ProductReviewsFragment.ProductReviewsFragmentSubcomponent.class)
public abstract class FragmentBuilder_ProductReviewsFragment {
    private FragmentBuilder_ProductReviewsFragment() {}

    @Binds
    @IntoMap
    @ClassKey( ProductReviewsFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(ProductReviewsFragmentSubcomponent.Factory builder);

    @Subcomponent
    public interface ProductReviewsFragmentSubcomponent extends AndroidInjector<ProductReviewsFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<ProductReviewsFragment> {
        }
    }
}
