/*
 * Sets up Dagger Android injection for LoyaltyPointsFragment via a child subcomponent whose
 * factory is keyed by LoyaltyPointsFragment's class.
 */
package sa.galretro.mobile.di.builders;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import sa.galretro.mobile.ui.more.loyalty.LoyaltyPointsFragment;

@Module( subcomponents = FragmentBuilder_LoyaltyFragment.LoyaltyPointsFragmentSubcomponent.class)
public abstract class FragmentBuilder_LoyaltyFragment {
    private FragmentBuilder_LoyaltyFragment() {}

    /**
     * The dispatching injector matches the exact runtime class, so an instance of
     * LoyaltyPointsFragment itself, not of a subclass, reaches this factory through this key.
     */
    @Binds
    @IntoMap
    @ClassKey( LoyaltyPointsFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(LoyaltyPointsFragmentSubcomponent.Factory builder);

    @Subcomponent
    public interface LoyaltyPointsFragmentSubcomponent extends AndroidInjector<LoyaltyPointsFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<LoyaltyPointsFragment> {
        }
    }
}
