/*
 * Hooks ProductFragment into Dagger Android: its own subcomponent injects the fragment, and the
 * subcomponent factory is mapped to ProductFragment's class.
 */
package sa.galretro.mobile.di.builders;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import sa.galretro.mobile.ui.product.ProductFragment;

@Module( subcomponents = FragmentBuilder_ProductFragment.ProductFragmentSubcomponent.class)
public abstract class FragmentBuilder_ProductFragment {
    private FragmentBuilder_ProductFragment() {}

    /**
     * With this entry absent, Dagger Android would find no factory for ProductFragment and throw
     * when that fragment asks to be injected.
     */
    @Binds
    @IntoMap
    @ClassKey( ProductFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(ProductFragmentSubcomponent.Factory builder);

    @Subcomponent
    public interface ProductFragmentSubcomponent extends AndroidInjector<ProductFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<ProductFragment> {
        }
    }
}
