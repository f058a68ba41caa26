/*
 * Registers injection for AddressSearchFragment. Its subcomponent factory is stored in the
 * class-keyed injector map and builds a new subcomponent each time that fragment is injected.
 */
package sa.galretro.mobile.di.builders;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import sa.galretro.mobile.ui.more.settings.addresses.AddressSearchFragment;

@Module( subcomponents = FragmentBuilder_CitySearchFragment.AddressSearchFragmentSubcomponent.class)
public abstract class FragmentBuilder_CitySearchFragment {
    private FragmentBuilder_CitySearchFragment() {}
    
    /**
     * The map key is AddressSearchFragment.class, so that is the only runtime class this entry
     * serves.
     */
    @Binds
    @IntoMap
    @ClassKey( AddressSearchFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(AddressSearchFragmentSubcomponent.Factory builder);
    
    @Subcomponent
    public interface AddressSearchFragmentSubcomponent extends AndroidInjector<AddressSearchFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<AddressSearchFragment> {
        }
    }
}
