/*
 * Lets dagger.android inject StoreDetailsFragment. It declares a subcomponent for that fragment
 * and binds the subcomponent's factory into the injector map under the fragment's class.
 */
package sa.galretro.mobile.di.builders;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import sa.galretro.mobile.ui.product.pickup.StoreDetailsFragment;

@Module( subcomponents = FragmentBuilder_StoreDetailsFragment.StoreDetailsFragmentSubcomponent.class)
public abstract class FragmentBuilder_StoreDetailsFragment {
    private FragmentBuilder_StoreDetailsFragment() {}

    /**
     * The map lookup uses the exact runtime class of the fragment, so this entry serves
     * StoreDetailsFragment only and a subclass would need its own entry.
     */
    @Binds
    @IntoMap
    @ClassKey( StoreDetailsFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(StoreDetailsFragmentSubcomponent.Factory builder);

    @Subcomponent
    public interface StoreDetailsFragmentSubcomponent extends AndroidInjector<StoreDetailsFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<StoreDetailsFragment> {
        }
    }
}
