/*
 * Lets Dagger Android inject InfoFragment through a dedicated subcomponent whose factory is
 * registered under InfoFragment's class key.
 */
package sa.galretro.mobile.di.builders;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import sa.galretro.mobile.ui.info.InfoFragment;

@Module( subcomponents = FragmentBuilder_InfoFragment.InfoFragmentSubcomponent.class)
public abstract class FragmentBuilder_InfoFragment {
    private FragmentBuilder_InfoFragment() {}

    @Binds
    @IntoMap
    @ClassKey( InfoFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(InfoFragmentSubcomponent.Factory builder);

    @Subcomponent
    public interface InfoFragmentSubcomponent extends AndroidInjector<InfoFragment> {
        /**
         * Declares no method of its own; create(InfoFragment) comes from AndroidInjector.Factory
         * and returns the injector for that one instance.
         */
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<InfoFragment> {
        }
    }
}
