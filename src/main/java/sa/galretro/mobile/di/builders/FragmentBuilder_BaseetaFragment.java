/*
 * Registers injection for BaseetaFragment. Its subcomponent factory is bound into the class-keyed
 * injector map, and each injection builds a separate subcomponent for the fragment instance.
 */
package sa.galretro.mobile.di.builders;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import sa.galretro.mobile.ui.product.baseeta.BaseetaFragment;

@Module( subcomponents = FragmentBuilder_BaseetaFragment.BaseetaFragmentSubcomponent.class)
public abstract class FragmentBuilder_BaseetaFragment {
    private FragmentBuilder_BaseetaFragment() {
    
    }

    @Binds
    @IntoMap
    @ClassKey( BaseetaFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(BaseetaFragmentSubcomponent.Factory builder);

    /**
     * Declares no modules, so anything BaseetaFragment injects must already be bound in an
     * enclosing component.
     */
    @Subcomponent
    public interface BaseetaFragmentSubcomponent extends AndroidInjector<BaseetaFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<BaseetaFragment> {
        }
    }
}
