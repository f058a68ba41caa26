/*
 * Registers injection for ChangePasswordFragment. The subcomponent factory is placed into the
 * class-keyed injector map, and every lookup creates a fresh subcomponent that injects the
 * fragment's fields.
 */
package sa.galretro.mobile.di.builders;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import sa.galretro.mobile.ui.reset.ChangePasswordFragment;

@Module( subcomponents = FragmentBuilder_ChangePasswordFragment.ChangePasswordFragmentSubcomponent.class)
public abstract class FragmentBuilder_ChangePasswordFragment {
    private FragmentBuilder_ChangePasswordFragment() {}
    
    @Binds
    @IntoMap
    @ClassKey( ChangePasswordFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(ChangePasswordFragmentSubcomponent.Factory builder);
    
    /**
     * Carries no scope and no modules, so it only passes the parent components' bindings through
     * to the fragment.
     */
    @Subcomponent
    public interface ChangePasswordFragmentSubcomponent extends AndroidInjector<ChangePasswordFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<ChangePasswordFragment> {
        }
    }
}
