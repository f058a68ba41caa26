/*
 * Registers injection for AddressesFragment. Its subcomponent factory is added to the class-keyed
 * injector map, and each injection request builds a fresh subcomponent for that fragment instance.
 */
package sa.galretro.mobile.di.builders;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import sa.galretro.mobile.ui.more.settings.addresses.AddressesFragment;

@Module( subcomponents = FragmentBuilder_AddressFragment.AddressesFragmentSubcomponent.class)
public abstract class FragmentBuilder_AddressFragment {
    private FragmentBuilder_AddressFragment() {}
    
    @Binds
    @IntoMap
    @ClassKey( AddressesFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(AddressesFragmentSubcomponent.Factory builder);
    
    /**
     * No scope annotation and no modules, so it adds no bindings of its own and relies entirely on
     * its ancestors.
     */
    @Subcomponent
    public interface AddressesFragmentSubcomponent extends AndroidInjector<AddressesFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<AddressesFragment> {
        }
    }
}
