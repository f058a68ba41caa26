/*
 * Registers injection for GiftCardFragment. Its subcomponent factory is placed in the class-keyed
 * injector map, and each injection creates a fresh subcomponent for that fragment.
 */
package sa.galretro.mobile.di.builders;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import sa.galretro.mobile.ui.product.gift.GiftCardFragment;

@Module( subcomponents = FragmentBuilder_GiftCardFragment.GiftCardFragmentSubcomponent.class)
public abstract class FragmentBuilder_GiftCardFragment {
    private FragmentBuilder_GiftCardFragment() {}
    
    @Binds
    @IntoMap
    @ClassKey( GiftCardFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(GiftCardFragmentSubcomponent.Factory builder);
    
    /**
     * Declares no modules, so GiftCardFragment can receive only what enclosing components already
     * bind.
     */
    @Subcomponent
    public interface GiftCardFragmentSubcomponent extends AndroidInjector<GiftCardFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<GiftCardFragment> {
        }
    }
}
