/*
 * Registers injection for FilterOptionsFragment. The bound factory goes into the class-keyed
 * injector map, and each lookup builds a new subcomponent that fills that fragment's injected
 * members.
 */
package sa.galretro.mobile.di.builders;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import sa.galretro.mobile.ui.categories.filter.FilterOptionsFragment;

@Module( subcomponents = FragmentBuilder_FilterOptionsFragment.FilterOptionsFragmentSubcomponent.class)
public abstract class FragmentBuilder_FilterOptionsFragment {
    private FragmentBuilder_FilterOptionsFragment() {}
    
    /**
     * If another module in the same graph maps FilterOptionsFragment.class as well, Dagger stops
     * the build with a duplicate-key error.
     */
    @Binds
    @IntoMap
    @ClassKey( FilterOptionsFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(FilterOptionsFragmentSubcomponent.Factory builder);
    
    @Subcomponent
    public interface FilterOptionsFragmentSubcomponent extends AndroidInjector<FilterOptionsFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<FilterOptionsFragment> {
        }
    }
}
