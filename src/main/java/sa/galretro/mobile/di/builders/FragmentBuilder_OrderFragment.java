/*
 * Sets up Dagger Android injection for OrderDetailsFragment: a child subcomponent injects it, and
 * its factory is bound under that fragment's class.
 */
package sa.galretro.mobile.di.builders;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import sa.galretro.mobile.ui.orders.OrderDetailsFragment;

/**
 * Naming the subcomponent on the module makes it a child of any component that installs this
 * module, giving it that component's bindings.
 */
@Module( subcomponents = FragmentBuilder_OrderFragment.OrderDetailsFragmentSubcomponent.class)
public abstract class FragmentBuilder_OrderFragment {
    private FragmentBuilder_OrderFragment() {}

    @Binds
    @IntoMap
    @ClassKey( OrderDetailsFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(OrderDetailsFragmentSubcomponent.Factory builder);

    @Subcomponent
    public interface OrderDetailsFragmentSubcomponent extends AndroidInjector<OrderDetailsFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<OrderDetailsFragment> {
        }
    }
}
