/*
 * Registers a Dagger subcomponent that injects LoyaltyEarnFragment and places its factory in the
 * map Dagger Android consults by fragment class.
 */
package sa.galretro.mobile.di.builders;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import sa.galretro.mobile.ui.more.loyalty.viewpager.LoyaltyEarnFragment;

/**
 * Listing the subcomponent in the module makes it a child of whichever component installs the
 * module, so it can use that parent's bindings.
 */
@Module( subcomponents = FragmentBuilder_LoyaltyEarnFragment.LoyaltyEarnFragmentSubcomponent.class)
public abstract class FragmentBuilder_LoyaltyEarnFragment {
    private FragmentBuilder_LoyaltyEarnFragment() {}

    @Binds
    @IntoMap
    @ClassKey( LoyaltyEarnFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(LoyaltyEarnFragmentSubcomponent.Factory builder);

    @Subcomponent
    public interface LoyaltyEarnFragmentSubcomponent extends AndroidInjector<LoyaltyEarnFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<LoyaltyEarnFragment> {
        }
    }
}
