/*
 * Hooks OnboardingFragment into Dagger Android with a dedicated subcomponent, publishing that
 * subcomponent's factory in the class-keyed injector map.
 */
package sa.galretro.mobile.di.builders;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import sa.galretro.mobile.ui.onboarding.OnboardingFragment;

@Module( subcomponents = FragmentBuilder_OnboardingFragment.OnboardingFragmentSubcomponent.class)
public abstract class FragmentBuilder_OnboardingFragment {
    /**
     * Dagger reads this abstract module for its annotations and never needs an instance, so the
     * constructor is private to stop others making one.
     */
    private FragmentBuilder_OnboardingFragment() {}

    @Binds
    @IntoMap
    @ClassKey( OnboardingFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(OnboardingFragmentSubcomponent.Factory builder);

    @Subcomponent
    public interface OnboardingFragmentSubcomponent extends AndroidInjector<OnboardingFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<OnboardingFragment> {
        }
    }
}
