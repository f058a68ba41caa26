/*
 * Wires GuestLoginFragment into Dagger Android: a child subcomponent does its member injection,
 * and its factory is published under the fragment's class.
 */
package sa.galretro.mobile.di.builders;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import sa.galretro.mobile.ui.guestLogin.GuestLoginFragment;

@Module( subcomponents = FragmentBuilder_GuestLoginFragment.GuestLoginFragmentSubcomponent.class)
public abstract class FragmentBuilder_GuestLoginFragment {
    private FragmentBuilder_GuestLoginFragment() {}

    /**
     * Dagger supplies the subcomponent factory and stores it in the map keyed by class, where the
     * dispatching injector looks up the fragment's exact runtime class.
     */
    @Binds
    @IntoMap
    @ClassKey( GuestLoginFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(GuestLoginFragmentSubcomponent.Factory builder);

    @Subcomponent
    public interface GuestLoginFragmentSubcomponent extends AndroidInjector<GuestLoginFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<GuestLoginFragment> {
        }
    }
}
