/*
 * Registers injection for BrandsFragment. The subcomponent factory is filed under that class in
 * the injector map, and each lookup yields a fresh subcomponent that injects the fragment.
 */
package sa.galretro.mobile.di.builders;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import sa.galretro.mobile.ui.home.brands.BrandsFragment;

@Module( subcomponents = FragmentBuilder_BrandsFragment.BrandsFragmentSubcomponent.class)
public abstract class FragmentBuilder_BrandsFragment {
    private FragmentBuilder_BrandsFragment() {}
    
    /**
     * Reusing the key BrandsFragment.class in another module of the same graph breaks the Dagger
     * build.
     */
    @Binds
    @IntoMap
    @ClassKey( BrandsFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(BrandsFragmentSubcomponent.Factory builder);
    
    @Subcomponent
    public interface BrandsFragmentSubcomponent extends AndroidInjector<BrandsFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<BrandsFragment> {
        }
    }
}
