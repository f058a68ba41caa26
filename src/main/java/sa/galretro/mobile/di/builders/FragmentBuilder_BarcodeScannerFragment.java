/*
 * Registers injection for BarcodeScannerFragment. The subcomponent factory goes into the
 * class-keyed injector map, and the injector uses it to create a new subcomponent each time such a
 * fragment is injected.
 */
package sa.galretro.mobile.di.builders;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import sa.galretro.mobile.ui.search.BarcodeScannerFragment;

@Module( subcomponents = FragmentBuilder_BarcodeScannerFragment.BarcodeScannerFragmentSubcomponent.class)
public abstract class FragmentBuilder_BarcodeScannerFragment {
    private FragmentBuilder_BarcodeScannerFragment() {}

    /**
     * The lookup uses the instance's own class, so only BarcodeScannerFragment itself matches this
     * entry, not any subclasses of it.
     */
    @Binds
    @IntoMap
    @ClassKey( BarcodeScannerFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(BarcodeScannerFragmentSubcomponent.Factory builder);

    @Subcomponent
    public interface BarcodeScannerFragmentSubcomponent extends AndroidInjector<BarcodeScannerFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<BarcodeScannerFragment> {
        }
    }
}
