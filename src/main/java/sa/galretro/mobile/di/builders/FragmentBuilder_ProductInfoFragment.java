/*
 * Sets up Dagger Android injection for ProductInfoFragment with a child subcomponent whose factory
 * is bound under ProductInfoFragment's class key.
 */
package sa.galretro.mobile.di.builders;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import sa.galretro.mobile.ui.product.ProductInfoFragment;

@Module( subcomponents = FragmentBuilder_ProductInfoFragment.ProductInfoFragmentSubcomponent.class)
public abstract class FragmentBuilder_ProductInfoFragment {
    private FragmentBuilder_ProductInfoFragment() {}

    @Binds
    @IntoMap
    @ClassKey( ProductInfoFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(ProductInfoFragmentSubcomponent.Factory builder);

    @Subcomponent
    public interface ProductInfoFragmentSubcomponent extends AndroidInjector<ProductInfoFragment> {
        /**
         * Inherits create(ProductInfoFragment) from AndroidInjector.Factory; each call returns a
         * new subcomponent tied to the instance passed, which then injects it.
         */
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<ProductInfoFragment> {
        }
    }
}
