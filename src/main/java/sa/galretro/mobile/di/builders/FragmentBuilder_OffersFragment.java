/*
 * Registers a Dagger subcomponent that injects OffersFragment and binds its factory under
 * OffersFragment.class for Dagger Android's lookup.
 */
package sa.galretro.mobile.di.builders;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import sa.galretro.mobile.ui.offers.OffersFragment;

@Module( subcomponents = FragmentBuilder_OffersFragment.OffersFragmentSubcomponent.class)
public abstract class FragmentBuilder_OffersFragment {
    private FragmentBuilder_OffersFragment() {}

    @Binds
    @IntoMap
    @ClassKey( OffersFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(OffersFragmentSubcomponent.Factory builder);

    @Subcomponent
    public interface OffersFragmentSubcomponent extends AndroidInjector<OffersFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<OffersFragment> {
        }
    }
}
