/*
 * Registers LoginFragment with Dagger Android, binding a child subcomponent's factory into the
 * class-keyed map of injector factories.
 */
package sa.galretro.mobile.di.builders;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import sa.galretro.mobile.ui.loginregister.LoginFragment;

@Module( subcomponents = FragmentBuilder_LoginFragment.LoginFragmentSubcomponent.class)
public abstract class FragmentBuilder_LoginFragment {
    private FragmentBuilder_LoginFragment() {}

    /**
     * Dagger rejects two entries with the same class key in one map binding, so
     * LoginFragment.class must not be bound again in another installed module.
     */
    @Binds
    @IntoMap
    @ClassKey( LoginFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(LoginFragmentSubcomponent.Factory builder);

    @Subcomponent
    public interface LoginFragmentSubcomponent extends AndroidInjector<LoginFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<LoginFragment> {
        }
    }
}
