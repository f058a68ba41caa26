/*
 * Registers SplashFragment with Dagger Android by binding a dedicated subcomponent's factory into
 * the class-keyed map of injector factories.
 */
package sa.galretro.mobile.di.builders;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import sa.galretro.mobile.ui.splash.SplashFragment;

/**
 * Listing the subcomponent on the module makes it a child of whichever component installs this
 * module, so it can use that component's bindings.
 */
@Module( subcomponents = FragmentBuilder_SplashFragment.SplashFragmentSubcomponent.class)
public abstract class FragmentBuilder_SplashFragment {
    private FragmentBuilder_SplashFragment() {}

    @Binds
    @IntoMap
    @ClassKey( SplashFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(SplashFragmentSubcomponent.Factory builder);

    @Subcomponent
    public interface SplashFragmentSubcomponent extends AndroidInjector<SplashFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<SplashFragment> {
        }
    }
}
