/*
 * Hooks LoyaltyActivityFragment into Dagger Android: a dedicated subcomponent injects its members,
 * and the subcomponent factory is mapped to the fragment class.
 */
package sa.galretro.mobile.di.builders;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import sa.galretro.mobile.ui.more.loyalty.viewpager.LoyaltyActivityFragment;

@Module( subcomponents = FragmentBuilder_LoyaltyActivityFragment.LoyaltyActivityFragmentSubcomponent.class)
public abstract class FragmentBuilder_LoyaltyActivityFragment {
    private FragmentBuilder_LoyaltyActivityFragment() {}

    @Binds
    @IntoMap
    @ClassKey( LoyaltyActivityFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(LoyaltyActivityFragmentSubcomponent.Factory builder);

    @Subcomponent
    public interface LoyaltyActivityFragmentSubcomponent extends AndroidInjector<LoyaltyActivityFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<LoyaltyActivityFragment> {
        }
    }
}
