/*
 * Provides Dagger Android injection for PlaceholderFragment via a dedicated subcomponent whose
 * factory goes into the class-keyed injector map.
 */
package sa.galretro.mobile.di.builders;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import sa.galretro.mobile.ui.PlaceholderFragment;

@Module( subcomponents = FragmentBuilder_PlaceholderFragment.PlaceholderFragmentSubcomponent.class)
public abstract class FragmentBuilder_PlaceholderFragment {
    private FragmentBuilder_PlaceholderFragment() {}

    @Binds
    @IntoMap
    @ClassKey( PlaceholderFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(PlaceholderFragmentSubcomponent.Factory builder);

    /**
     * As an AndroidInjector<PlaceholderFragment>, the subcomponent's inject method fills that
     * fragment's injected members, drawing on bindings inherited from its parent component.
     */
    @Subcomponent
    public interface PlaceholderFragmentSubcomponent extends AndroidInjector<PlaceholderFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<PlaceholderFragment> {
        }
    }
}
