/*
 * Registers injection for CategoryMainFragment. Its subcomponent factory goes into the class-keyed
 * injector map, and each injection builds a new subcomponent for that instance.
 */
package sa.galretro.mobile.di.builders;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import sa.galretro.mobile.ui.categories.main.CategoryMainFragment;

@Module( subcomponents = FragmentBuilder_CategoryMainFragment.CategoryMainFragmentSubcomponent.class)
public abstract class FragmentBuilder_CategoryMainFragment {
    private FragmentBuilder_CategoryMainFragment() {}
    
    /**
     * The entry matches only when the instance's runtime class is exactly CategoryMainFragment,
     * not a subclass.
     */
    @Binds
    @IntoMap
    @ClassKey( CategoryMainFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(CategoryMainFragmentSubcomponent.Factory builder);
    
    @Subcomponent
    public interface CategoryMainFragmentSubcomponent extends AndroidInjector<CategoryMainFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<CategoryMainFragment> {
        }
    }
}
