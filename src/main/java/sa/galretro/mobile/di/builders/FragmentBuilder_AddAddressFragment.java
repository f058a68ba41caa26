/*
 * Registers injection for AddressFragment: its subcomponent factory is put into the class-keyed
 * injector map, and each lookup builds a new subcomponent to inject that fragment's members.
 */
package sa.galretro.mobile.di.builders;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import sa.galretro.mobile.ui.more.settings.addresses.AddressFragment;

@Module( subcomponents = FragmentBuilder_AddAddressFragment.AddressFragmentSubcomponent.class)
public abstract class FragmentBuilder_AddAddressFragment {
    private FragmentBuilder_AddAddressFragment() {}
    
    @Binds
    @IntoMap
    @ClassKey( AddressFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(AddressFragmentSubcomponent.Factory builder);
    
    /**
     * This subcomponent lists no modules, so every dependency the fragment asks for must be bound
     * in an enclosing component.
     */
    @Subcomponent
    public interface AddressFragmentSubcomponent extends AndroidInjector<AddressFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<AddressFragment> {
        }
    }
}
