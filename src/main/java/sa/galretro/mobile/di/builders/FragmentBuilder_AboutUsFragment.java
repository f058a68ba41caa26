/*
 * Registers injection for AboutUsFragment. The subcomponent factory bound below goes into the
 * class-keyed injector map, and each lookup creates a new unscoped subcomponent that injects the
 * fragment.
 */
package sa.galretro.mobile.di.builders;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import sa.galretro.mobile.ui.more.aboutus.AboutUsFragment;

@Module( subcomponents = FragmentBuilder_AboutUsFragment.AboutUsFragmentSubcomponent.class)
public abstract class FragmentBuilder_AboutUsFragment {
    private FragmentBuilder_AboutUsFragment() {}
    
    /**
     * The dispatching injector matches the instance's exact runtime class, so only AboutUsFragment
     * itself hits this entry.
     */
    @Binds
    @IntoMap
    @ClassKey( AboutUsFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(AboutUsFragmentSubcomponent.Factory builder);
    
    @Subcomponent
    public interface AboutUsFragmentSubcomponent extends AndroidInjector<AboutUsFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<AboutUsFragment> {
        }
    }
}
