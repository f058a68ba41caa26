/*
 * Registers injection for FilterFragment. The subcomponent factory is bound into the class-keyed
 * injector map, and the injector makes a new subcomponent per fragment.
 */
package sa.galretro.mobile.di.builders;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import sa.galretro.mobile.ui.categories.filter.FilterFragment;

@Module( subcomponents = FragmentBuilder_FilterFragment.FilterFragmentSubcomponent.class)
public abstract class FragmentBuilder_FilterFragment {
    private FragmentBuilder_FilterFragment() {}
    
    @Binds
    @IntoMap
    @ClassKey( FilterFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(FilterFragmentSubcomponent.Factory builder);
    
    /**
     * Unscoped and without modules, it draws every binding from its parent components.
     */
    @Subcomponent
    public interface FilterFragmentSubcomponent extends AndroidInjector<FilterFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<FilterFragment> {
        }
    }
}
