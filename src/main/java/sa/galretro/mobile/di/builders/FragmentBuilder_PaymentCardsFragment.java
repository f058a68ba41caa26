/*
 * Wires PaymentCardsFragment into Dagger Android: a child subcomponent does its member injection,
 * and that subcomponent's factory is filed under the fragment class.
 */
package sa.galretro.mobile.di.builders;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import sa.galretro.mobile.ui.more.settings.paymentCards.PaymentCardsFragment;

@Module( subcomponents = FragmentBuilder_PaymentCardsFragment.PaymentCardsFragmentSubcomponent.class)
public abstract class FragmentBuilder_PaymentCardsFragment {
    private FragmentBuilder_PaymentCardsFragment() {}

    /**
     * Dagger rejects duplicate keys in one map binding, so PaymentCardsFragment.class must not be
     * bound into the same map by another installed module.
     */
    @Binds
    @IntoMap
    @ClassKey( PaymentCardsFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(PaymentCardsFragmentSubcomponent.Factory builder);

    @Subcomponent
    public interface PaymentCardsFragmentSubcomponent extends AndroidInjector<PaymentCardsFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<PaymentCardsFragment> {
        }
    }
}
