/*
 * Wires NewsAndPromosFragment into Dagger Android: its own subcomponent performs the member
 * injection, and the subcomponent's factory is stored under the fragment class.
 */
package sa.galretro.mobile.di.builders;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import sa.galretro.mobile.ui.more.NewsAndPromosFragment;

@Module( subcomponents = FragmentBuilder_NewsAndPromosFragment.NewsAndPromosFragmentSubcomponent.class)
public abstract class FragmentBuilder_NewsAndPromosFragment {
    private FragmentBuilder_NewsAndPromosFragment() {}

    /**
     * If this entry is missing, Dagger Android finds no factory for NewsAndPromosFragment and
     * fails at runtime when the fragment requests injection.
     */
    @Binds
    @IntoMap
    @ClassKey( NewsAndPromosFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(NewsAndPromosFragmentSubcomponent.Factory builder);

    @Subcomponent
    public interface NewsAndPromosFragmentSubcomponent extends AndroidInjector<NewsAndPromosFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<NewsAndPromosFragment> {
        }
    }
}
