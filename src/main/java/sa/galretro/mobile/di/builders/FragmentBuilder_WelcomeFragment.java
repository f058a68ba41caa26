/*
 * Provides the dagger.android map entry for WelcomeFragment, so injection requests for that
 * fragment resolve to a subcomponent built just for it.
 */
package sa.galretro.mobile.di.builders;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import sa.galretro.mobile.ui.onboarding.WelcomeFragment;

/**
 * Listing the subcomponent here makes whichever component includes this module its parent, and
 * lets that component hand out the subcomponent's factory.
 */
@Module( subcomponents = FragmentBuilder_WelcomeFragment.WelcomeFragmentSubcomponent.class)
public abstract class FragmentBuilder_WelcomeFragment {
    private FragmentBuilder_WelcomeFragment() {}

    @Binds
    @IntoMap
    @ClassKey( WelcomeFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(WelcomeFragmentSubcomponent.Factory builder);

    @Subcomponent
    public interface WelcomeFragmentSubcomponent extends AndroidInjector<WelcomeFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<WelcomeFragment> {
        }
    }
}
