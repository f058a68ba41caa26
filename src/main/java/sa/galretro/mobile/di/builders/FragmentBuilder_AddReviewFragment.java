/*
 * Registers injection for AddReviewFragment: its subcomponent factory enters the class-keyed
 * injector map, and each injection creates a new subcomponent that fills the fragment's fields.
 */
package sa.galretro.mobile.di.builders;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import sa.galretro.mobile.ui.product.AddReviewFragment;

@Module( subcomponents = FragmentBuilder_AddReviewFragment.AddReviewFragmentSubcomponent.class)
public abstract class FragmentBuilder_AddReviewFragment {
    private FragmentBuilder_AddReviewFragment() {}
    
    /**
     * If another module in the same graph also uses AddReviewFragment.class as a key, Dagger
     * reports a duplicate map key at build time.
     */
    @Binds
    @IntoMap
    @ClassKey( AddReviewFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(AddReviewFragmentSubcomponent.Factory builder);
    
    @Subcomponent
    public interface AddReviewFragmentSubcomponent extends AndroidInjector<AddReviewFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<AddReviewFragment> {
        }
    }
}
