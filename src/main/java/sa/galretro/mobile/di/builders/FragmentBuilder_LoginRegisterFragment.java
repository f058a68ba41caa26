/*
 * Provides Dagger Android injection for LoginRegisterFragment through its own subcomponent, whose
 * factory is filed under the fragment class in the injector map.
 */
package sa.galretro.mobile.di.builders;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import sa.galretro.mobile.ui.loginregister.LoginRegisterFragment;

@Module( subcomponents = FragmentBuilder_LoginRegisterFragment.LoginRegisterFragmentSubcomponent.class)
public abstract class FragmentBuilder_LoginRegisterFragment {
    private FragmentBuilder_LoginRegisterFragment() {}

    @Binds
    @IntoMap
    @ClassKey( LoginRegisterFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(LoginRegisterFragmentSubcomponent.Factory builder);

    @Subcomponent
    public interface LoginRegisterFragmentSubcomponent extends AndroidInjector<LoginRegisterFragment> {
        /**
         * The inherited create(LoginRegisterFragment) builds a fresh subcomponent for the given
         * instance, so each fragment gets its own injector.
         */
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<LoginRegisterFragment> {
        }
    }
}
