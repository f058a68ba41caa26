/*
 * Wires SendResetPasswordFragment into Dagger Android: a child subcomponent performs its member
 * injection, and that subcomponent's factory is keyed by the fragment class.
 */
package sa.galretro.mobile.di.builders;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import sa.galretro.mobile.ui.reset.SendResetPasswordFragment;

@Module( subcomponents = FragmentBuilder_ResetPasswordFragment.SendResetPasswordFragmentSubcomponent.class)
public abstract class FragmentBuilder_ResetPasswordFragment {
    private FragmentBuilder_ResetPasswordFragment() {}

    /**
     * The key is SendResetPasswordFragment.class, and lookup uses the exact runtime class, so
     * injection requests from that fragment resolve to this factory.
     */
    @Binds
    @IntoMap
    @ClassKey( SendResetPasswordFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(SendResetPasswordFragmentSubcomponent.Factory builder);

    @Subcomponent
    public interface SendResetPasswordFragmentSubcomponent extends AndroidInjector<SendResetPasswordFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<SendResetPasswordFragment> {
        }
    }
}
