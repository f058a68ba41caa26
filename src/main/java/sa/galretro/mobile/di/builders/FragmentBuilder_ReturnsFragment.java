/*
 * Provides Dagger Android injection for ReturnsFragment via its own subcomponent, whose factory is
 * placed in the injector map under ReturnsFragment.class.
 */
package sa.galretro.mobile.di.builders;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import sa.galretro.mobile.ui.more.returns.ReturnsFragment;

@Module( subcomponents = FragmentBuilder_ReturnsFragment.ReturnsFragmentSubcomponent.class)
public abstract class FragmentBuilder_ReturnsFragment {
    /**
     * Dagger reads the module for its annotations and never instantiates it, which the private
     * constructor enforces for other code.
     */
    private FragmentBuilder_ReturnsFragment() {}

    @Binds
    @IntoMap
    @ClassKey( ReturnsFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(ReturnsFragmentSubcomponent.Factory builder);

    @Subcomponent
    public interface ReturnsFragmentSubcomponent extends AndroidInjector<ReturnsFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<ReturnsFragment> {
        }
    }
}
