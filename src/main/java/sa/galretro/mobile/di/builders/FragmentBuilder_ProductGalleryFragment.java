/*
 * Gives ProductGalleryFragment a Dagger subcomponent for member injection and adds that
 * subcomponent's factory to the map Dagger Android dispatches through by class.
 */
package sa.galretro.mobile.di.builders;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import sa.galretro.mobile.ui.common.ProductGalleryFragment;

/**
 * Declaring the subcomponent on the module makes it a child of any component that installs this
 * module, so it sees that component's bindings.
 */
@Module( subcomponents = FragmentBuilder_ProductGalleryFragment.ProductGalleryFragmentSubcomponent.class)
public abstract class FragmentBuilder_ProductGalleryFragment {
    private FragmentBuilder_ProductGalleryFragment() {}

    @Binds
    @IntoMap
    @ClassKey( ProductGalleryFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(ProductGalleryFragmentSubcomponent.Factory builder);

    @Subcomponent
    public interface ProductGalleryFragmentSubcomponent extends AndroidInjector<ProductGalleryFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<ProductGalleryFragment> {
        }
    }
}
