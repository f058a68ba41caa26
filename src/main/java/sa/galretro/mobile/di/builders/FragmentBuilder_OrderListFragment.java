/*
 * Registers OrdersFragment with Dagger Android, binding a dedicated subcomponent's factory into
 * the map of injector factories keyed by class.
 */
package sa.galretro.mobile.di.builders;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import sa.galretro.mobile.ui.orders.OrdersFragment;

@Module( subcomponents = FragmentBuilder_OrderListFragment.OrdersFragmentSubcomponent.class)
public abstract class FragmentBuilder_OrderListFragment {
    private FragmentBuilder_OrderListFragment() {}

    /**
     * Lookup uses the fragment's exact runtime class, so this entry serves OrdersFragment
     * instances and not instances of its subclasses.
     */
    @Binds
    @IntoMap
    @ClassKey( OrdersFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(OrdersFragmentSubcomponent.Factory builder);

    @Subcomponent
    public interface OrdersFragmentSubcomponent extends AndroidInjector<OrdersFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<OrdersFragment> {
        }
    }
}
