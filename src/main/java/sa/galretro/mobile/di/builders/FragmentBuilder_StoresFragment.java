/*
 * Connects StoresFragment to dagger.android injection by declaring a subcomponent for it and
 * mapping that subcomponent's factory under StoresFragment.class.
 */
package sa.galretro.mobile.di.builders;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import sa.galretro.mobile.ui.product.StoresFragment;

@Module( subcomponents = FragmentBuilder_StoresFragment.StoresFragmentSubcomponent.class)
public abstract class FragmentBuilder_StoresFragment {
    private FragmentBuilder_StoresFragment() {}

    @Binds
    @IntoMap
    @ClassKey( StoresFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(StoresFragmentSubcomponent.Factory builder);

    /**
     * Inherits inject(StoresFragment) from AndroidInjector. The subcomponent sees every binding of
     * its parent plus those of modules it lists, and it lists none here.
     */
    @Subcomponent
    public interface StoresFragmentSubcomponent extends AndroidInjector<StoresFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<StoresFragment> {
        }
    }
}
