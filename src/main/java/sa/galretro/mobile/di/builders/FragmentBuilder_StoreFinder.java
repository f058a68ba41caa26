/*
 * Registers StoreFinderFragment with dagger.android. When asked to inject a fragment,
 * dagger.android looks up a factory by the fragment's class and uses it to build a short-lived
 * subcomponent that fills the fragment's injected fields.
 */
package sa.galretro.mobile.di.builders;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import sa.galretro.mobile.ui.more.StoreFinderFragment;

@Module( subcomponents = FragmentBuilder_StoreFinder.StoreFinderFragmentSubcomponent.class)
public abstract class FragmentBuilder_StoreFinder {
    /**
     * The private constructor means the class is never instantiated; it only carries binding
     * declarations.
     */
    private FragmentBuilder_StoreFinder() {}

    @Binds
    @IntoMap
    @ClassKey( StoreFinderFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(StoreFinderFragmentSubcomponent.Factory builder);

    @Subcomponent
    public interface StoreFinderFragmentSubcomponent extends AndroidInjector<StoreFinderFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<StoreFinderFragment> {
        }
    }
}
