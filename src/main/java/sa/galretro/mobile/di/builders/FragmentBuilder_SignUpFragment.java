/*
 * Sets up Dagger Android injection for SignUpFragment through a child subcomponent whose factory
 * joins the map keyed by fragment class.
 */
package sa.galretro.mobile.di.builders;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import sa.galretro.mobile.ui.loginregister.SignUpFragment;

@Module( subcomponents = FragmentBuilder_SignUpFragment.SignUpFragmentSubcomponent.class)
public abstract class FragmentBuilder_SignUpFragment {
    private FragmentBuilder_SignUpFragment() {}

    @Binds
    @IntoMap
    @ClassKey( SignUpFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(SignUpFragmentSubcomponent.Factory builder);

    @Subcomponent
    public interface SignUpFragmentSubcomponent extends AndroidInjector<SignUpFragment> {
        /**
         * Inherits create(SignUpFragment) from AndroidInjector.Factory; each call yields a new
         * subcomponent for the given instance, which then injects it.
         */
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<SignUpFragment> {
        }
    }
}
