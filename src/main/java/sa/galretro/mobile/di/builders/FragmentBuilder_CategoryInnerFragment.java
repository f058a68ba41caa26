/*
 * Registers injection for CategoryInnerFragment. The bound factory sits in the class-keyed
 * injector map and creates one new subcomponent per injected fragment, which then fills that
 * fragment's members.
 */
package sa.galretro.mobile.di.builders;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import sa.galretro.mobile.ui.categories.categoryInner.CategoryInnerFragment;

@Module( subcomponents = FragmentBuilder_CategoryInnerFragment.CategoryInnerFragmentSubcomponent.class)
public abstract class FragmentBuilder_CategoryInnerFragment {
    private FragmentBuilder_CategoryInnerFragment() {}
    
    @Binds
    @IntoMap
    @ClassKey( CategoryInnerFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(CategoryInnerFragmentSubcomponent.Factory builder);
    
    /**
     * With no modules listed, every binding CategoryInnerFragment needs has to come from a parent
     * component.
     */
    @Subcomponent
    public interface CategoryInnerFragmentSubcomponent extends AndroidInjector<CategoryInnerFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<CategoryInnerFragment> {
        }
    }
}
