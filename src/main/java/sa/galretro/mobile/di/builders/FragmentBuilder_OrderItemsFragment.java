/*
 * Gives OrderItemsFragment its own Dagger subcomponent and registers the subcomponent's factory
 * under OrderItemsFragment.class so Dagger Android can inject it.
 */
package sa.galretro.mobile.di.builders;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import sa.galretro.mobile.ui.orders.OrderItemsFragment;

@Module( subcomponents = FragmentBuilder_OrderItemsFragment.OrderItemsFragmentSubcomponent.class)
public abstract class FragmentBuilder_OrderItemsFragment {
    private FragmentBuilder_OrderItemsFragment() {}

    @Binds
    @IntoMap
    @ClassKey( OrderItemsFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(OrderItemsFragmentSubcomponent.Factory builder);

    @Subcomponent
    public interface OrderItemsFragmentSubcomponent extends AndroidInjector<OrderItemsFragment> {
        /**
         * Inherits create(OrderItemsFragment) from AndroidInjector.Factory; each call builds a new
         * subcomponent bound to the given fragment instance, which then injects it.
         */
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<OrderItemsFragment> {
        }
    }
}
