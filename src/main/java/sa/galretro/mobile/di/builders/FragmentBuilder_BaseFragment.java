/*
 * Registers injection for instances whose runtime class is exactly BaseFragment. Their
 * subcomponent factory is placed in the class-keyed injector map and builds a new subcomponent per
 * injection.
 */
package sa.galretro.mobile.di.builders;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import sa.galretro.mobile.base.BaseFragment;

@Module( subcomponents = FragmentBuilder_BaseFragment.BaseFragmentSubcomponent.class)
public abstract class FragmentBuilder_BaseFragment {
    private FragmentBuilder_BaseFragment() {}
    
    /**
     * Subclasses of BaseFragment are not served by this entry, because the dispatching injector
     * matches exact classes.
     */
    @Binds
    @IntoMap
    @ClassKey( BaseFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(BaseFragmentSubcomponent.Factory builder);
    
    @Subcomponent
    public interface BaseFragmentSubcomponent extends AndroidInjector<BaseFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<BaseFragment> {
        }
    }
}
