/*
 * Gives MoreFragment a Dagger subcomponent for member injection and binds that subcomponent's
 * factory under MoreFragment's class key.
 */
package sa.galretro.mobile.di.builders;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import sa.galretro.mobile.ui.more.MoreFragment;

@Module( subcomponents = FragmentBuilder_MoreFragment.MoreFragmentSubcomponent.class)
public abstract class FragmentBuilder_MoreFragment {
    private FragmentBuilder_MoreFragment() {}

    @Binds
    @IntoMap
    @ClassKey( MoreFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(MoreFragmentSubcomponent.Factory builder);

    @Subcomponent
    public interface MoreFragmentSubcomponent extends AndroidInjector<MoreFragment> {
        /**
         * No methods are declared; create(MoreFragment) is inherited from AndroidInjector.Factory
         * and returns an injector for the instance passed.
         */
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<MoreFragment> {
        }
    }
}
