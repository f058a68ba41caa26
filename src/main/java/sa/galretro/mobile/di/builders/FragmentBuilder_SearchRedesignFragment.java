/*
 * Hooks SearchRedesignFragment into Dagger Android: a child subcomponent injects the fragment, and
 * that subcomponent's factory is stored under its class key.
 */
package sa.galretro.mobile.di.builders;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import sa.galretro.mobile.ui.search.SearchRedesignFragment;

@Module( subcomponents = FragmentBuilder_SearchRedesignFragment.SearchRedesignFragmentSubcomponent.class)
public abstract class FragmentBuilder_SearchRedesignFragment {
    private FragmentBuilder_SearchRedesignFragment() {}

    /**
     * The key names SearchRedesignFragment itself, so this entry is separate from any other search
     * fragment's, and lookup by exact runtime class picks it.
     */
    @Binds
    @IntoMap
    @ClassKey( SearchRedesignFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(SearchRedesignFragmentSubcomponent.Factory builder);

    @Subcomponent
    public interface SearchRedesignFragmentSubcomponent extends AndroidInjector<SearchRedesignFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<SearchRedesignFragment> {
        }
    }
}
