/*
 * Registers a Dagger subcomponent that performs member injection for InterestsFragment and exposes
 * its factory in the class-keyed injector map.
 */
package sa.galretro.mobile.di.builders;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import sa.galretro.mobile.ui.more.interests.InterestsFragment;

@Module( subcomponents = FragmentBuilder_InterestsFragment.InterestsFragmentSubcomponent.class)
public abstract class FragmentBuilder_InterestsFragment {
    /**
     * Dagger works from this abstract module's annotations and needs no instance; the private
     * constructor blocks creating or subclassing it elsewhere.
     */
    private FragmentBuilder_InterestsFragment() {}

    @Binds
    @IntoMap
    @ClassKey( InterestsFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(InterestsFragmentSubcomponent.Factory builder);

    @Subcomponent
    public interface InterestsFragmentSubcomponent extends AndroidInjector<InterestsFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<InterestsFragment> {
        }
    }
}
