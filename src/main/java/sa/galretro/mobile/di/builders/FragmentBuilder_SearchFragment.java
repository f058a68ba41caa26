/*
 * Gives SearchFragment a dedicated Dagger subcomponent and binds that subcomponent's factory under
 * SearchFragment.class so Dagger Android can inject it.
 */
package sa.galretro.mobile.di.builders;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import sa.galretro.mobile.ui.search.SearchFragment;

@Module( subcomponents = FragmentBuilder_SearchFragment.SearchFragmentSubcomponent.class)
public abstract class FragmentBuilder_SearchFragment {
    private FragmentBuilder_SearchFragment() {}

    /**
     * Dagger rejects duplicate keys in one map binding, so SearchFragment.class cannot be bound
     * into this map again by another installed module.
     */
    @Binds
    @IntoMap
    @ClassKey( SearchFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(SearchFragmentSubcomponent.Factory builder);

    @Subcomponent
    public interface SearchFragmentSubcomponent extends AndroidInjector<SearchFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<SearchFragment> {
        }
    }
}
