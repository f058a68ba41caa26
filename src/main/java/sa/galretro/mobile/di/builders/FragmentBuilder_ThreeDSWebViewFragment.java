/*
 * Makes ThreeDSWebViewFragment injectable through dagger.android. Calling the injector with such a
 * fragment selects this module's factory by class, creates the subcomponent and injects the
 * fragment.
 */
package sa.galretro.mobile.di.builders;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import sa.galretro.mobile.base.ThreeDSWebViewFragment;

@Module( subcomponents = FragmentBuilder_ThreeDSWebViewFragment.ThreeDSWebViewFragmentSubcomponent.class)
public abstract class FragmentBuilder_ThreeDSWebViewFragment {
    private FragmentBuilder_ThreeDSWebViewFragment() {}

    @Binds
    @IntoMap
    @ClassKey( ThreeDSWebViewFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(ThreeDSWebViewFragmentSubcomponent.Factory builder);

    @Subcomponent
    public interface ThreeDSWebViewFragmentSubcomponent extends AndroidInjector<ThreeDSWebViewFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<ThreeDSWebViewFragment> {
        }
    }
}
