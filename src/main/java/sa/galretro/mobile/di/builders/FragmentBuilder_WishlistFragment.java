/*
 * Binds the injector factory for WishListFragment into the dagger.android class-keyed map, so the
 * fragment is injected by a subcomponent created for each injection call.
 */
package sa.galretro.mobile.di.builders;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import sa.galretro.mobile.ui.more.favorites.WishListFragment;

@Module( subcomponents = FragmentBuilder_WishlistFragment.WishListFragmentSubcomponent.class)
public abstract class FragmentBuilder_WishlistFragment {
    private FragmentBuilder_WishlistFragment() {}

    /**
     * The key is WishListFragment.class, so this entry serves only that class; the module's own
     * name differs in case and plays no part in the lookup.
     */
    @Binds
    @IntoMap
    @ClassKey( WishListFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(WishListFragmentSubcomponent.Factory builder);

    @Subcomponent
    public interface WishListFragmentSubcomponent extends AndroidInjector<WishListFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<WishListFragment> {
        }
    }
}
