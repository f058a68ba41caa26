/*
 * Registers injection for DigitalWalletFragment. Its subcomponent factory enters the class-keyed
 * injector map, and each lookup constructs a new subcomponent that injects the fragment instance.
 */
package sa.galretro.mobile.di.builders;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import sa.galretro.mobile.ui.more.digitalWallet.DigitalWalletFragment;

@Module( subcomponents = FragmentBuilder_DigitalWalletFragment.DigitalWalletFragmentSubcomponent.class)
public abstract class FragmentBuilder_DigitalWalletFragment {
    private FragmentBuilder_DigitalWalletFragment() {}
    
    @Binds
    @IntoMap
    @ClassKey( DigitalWalletFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(DigitalWalletFragmentSubcomponent.Factory builder);
    
    /**
     * Lists no modules, so any dependency DigitalWalletFragment requests must be bound in an
     * ancestor component.
     */
    @Subcomponent
    public interface DigitalWalletFragmentSubcomponent extends AndroidInjector<DigitalWalletFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<DigitalWalletFragment> {
        }
    }
}
