/*
 * Registers injection for EditPaymentCardFragment. The subcomponent factory is filed in the
 * class-keyed injector map under that class and creates a fresh, unscoped subcomponent for every
 * instance it injects.
 */
package sa.galretro.mobile.di.builders;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import sa.galretro.mobile.ui.more.settings.paymentCards.EditPaymentCardFragment;

@Module( subcomponents = FragmentBuilder_EditPaymentCardFragment.EditPaymentCardFragmentSubcomponent.class)
public abstract class FragmentBuilder_EditPaymentCardFragment {
    private FragmentBuilder_EditPaymentCardFragment() {}
    
    @Binds
    @IntoMap
    @ClassKey( EditPaymentCardFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(EditPaymentCardFragmentSubcomponent.Factory builder);
    
    @Subcomponent
    public interface EditPaymentCardFragmentSubcomponent extends AndroidInjector<EditPaymentCardFragment> {
        /**
         * The factory's create receives the fragment and binds that instance into the subcomponent
         * it returns.
         */
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<EditPaymentCardFragment> {
        }
    }
}
