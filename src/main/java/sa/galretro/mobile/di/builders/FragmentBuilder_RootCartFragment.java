/*
 * Registers a Dagger subcomponent that injects RootCartFragment and binds its factory in the
 * class-keyed map Dagger Android consults.
 */
package sa.galretro.mobile.di.builders;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import sa.galretro.mobile.ui.cart.RootCartFragment;

@Module( subcomponents = FragmentBuilder_RootCartFragment.RootCartFragmentSubcomponent.class)
public abstract class FragmentBuilder_RootCartFragment {
    private FragmentBuilder_RootCartFragment() {}

    @Binds
    @IntoMap
    @ClassKey( RootCartFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(RootCartFragmentSubcomponent.Factory builder);

    /**
     * Being an AndroidInjector<RootCartFragment>, the subcomponent's inject method fills that
     * fragment's injected members, using bindings from its parent component too.
     */
    @Subcomponent
    public interface RootCartFragmentSubcomponent extends AndroidInjector<RootCartFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<RootCartFragment> {
        }
    }
}
