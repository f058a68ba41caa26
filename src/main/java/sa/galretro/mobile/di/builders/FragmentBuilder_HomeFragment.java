/*
 * Gives HomeFragment its own Dagger subcomponent and registers that subcomponent's factory so
 * Dagger Android can inject the fragment by class.
 */
package sa.galretro.mobile.di.builders;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import sa.galretro.mobile.ui.home.HomeFragment;

/**
 * Naming the subcomponent here makes it a child of any component that installs this module, so it
 * can use that component's bindings.
 */
@Module( subcomponents = FragmentBuilder_HomeFragment.HomeFragmentSubcomponent.class)
public abstract class FragmentBuilder_HomeFragment {
    private FragmentBuilder_HomeFragment() {}

    @Binds
    @IntoMap
    @ClassKey( HomeFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(HomeFragmentSubcomponent.Factory builder);

    @Subcomponent
    public interface HomeFragmentSubcomponent extends AndroidInjector<HomeFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<HomeFragment> {
        }
    }
}
