/*
 * Registers injection for CartFragment: its subcomponent factory enters the class-keyed injector
 * map, and a new subcomponent is created for each fragment that gets injected.
 */
package sa.galretro.mobile.di.builders;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import sa.galretro.mobile.ui.cart.CartFragment;

@Module( subcomponents = FragmentBuilder_CartFragment.CartFragmentSubcomponent.class)
public abstract class FragmentBuilder_CartFragment {
    private FragmentBuilder_CartFragment() {}
    
    @Binds
    @IntoMap
    @ClassKey( CartFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(CartFragmentSubcomponent.Factory builder);
    
    /**
     * Unscoped, so each CartFragment instance gets its own short-lived subcomponent.
     */
    @Subcomponent
    public interface CartFragmentSubcomponent extends AndroidInjector<CartFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<CartFragment> {
        }
    }
}
