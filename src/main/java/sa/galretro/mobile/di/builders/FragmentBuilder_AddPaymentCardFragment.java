/*
 * Registers injection for AddPaymentCardFragment. The bound factory is stored in the class-keyed
 * injector map under that class and builds a fresh, unscoped subcomponent for each fragment
 * instance it injects.
 */
package sa.galretro.mobile.di.builders;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import sa.galretro.mobile.ui.more.settings.paymentCards.AddPaymentCardFragment;

@Module( subcomponents = FragmentBuilder_AddPaymentCardFragment.AddPaymentCardFragmentSubcomponent.class)
public abstract class FragmentBuilder_AddPaymentCardFragment {
    private FragmentBuilder_AddPaymentCardFragment() {}
    
    @Binds
    @IntoMap
    @ClassKey( AddPaymentCardFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(AddPaymentCardFragmentSubcomponent.Factory builder);
    
    @Subcomponent
    public interface AddPaymentCardFragmentSubcomponent extends AndroidInjector<AddPaymentCardFragment> {
        /**
         * AndroidInjector.Factory's create takes the fragment instance and binds it into the new
         * subcomponent's graph.
         */
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<AddPaymentCardFragment> {
        }
    }
}
