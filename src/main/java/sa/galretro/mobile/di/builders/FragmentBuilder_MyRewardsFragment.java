/*
 * Registers MyRewardsFragment with Dagger Android by binding a dedicated subcomponent's factory
 * into the class-keyed map of injector factories.
 */
package sa.galretro.mobile.di.builders;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import sa.galretro.mobile.ui.more.rewards.MyRewardsFragment;

@Module( subcomponents = FragmentBuilder_MyRewardsFragment.MyRewardsFragmentSubcomponent.class)
public abstract class FragmentBuilder_MyRewardsFragment {
    /**
     * The module is never instantiated, since Dagger works from its annotations; the private
     * constructor keeps other code from creating one.
     */
    private FragmentBuilder_MyRewardsFragment() {}

    @Binds
    @IntoMap
    @ClassKey( MyRewardsFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(MyRewardsFragmentSubcomponent.Factory builder);

    @Subcomponent
    public interface MyRewardsFragmentSubcomponent extends AndroidInjector<MyRewardsFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<MyRewardsFragment> {
        }
    }
}
