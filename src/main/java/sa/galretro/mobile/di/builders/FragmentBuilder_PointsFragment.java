/*
 * Registers a Dagger subcomponent that injects PointsFragment and binds its factory under
 * PointsFragment.class for Dagger Android to find.
 */
package sa.galretro.mobile.di.builders;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import sa.galretro.mobile.ui.more.points.PointsFragment;

@Module( subcomponents = FragmentBuilder_PointsFragment.PointsFragmentSubcomponent.class)
public abstract class FragmentBuilder_PointsFragment {
    /**
     * Dagger works from the module's annotations without instantiating it; the private constructor
     * blocks creating or subclassing it elsewhere.
     */
    private FragmentBuilder_PointsFragment() {}

    @Binds
    @IntoMap
    @ClassKey( PointsFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(PointsFragmentSubcomponent.Factory builder);

    @Subcomponent
    public interface PointsFragmentSubcomponent extends AndroidInjector<PointsFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<PointsFragment> {
        }
    }
}
