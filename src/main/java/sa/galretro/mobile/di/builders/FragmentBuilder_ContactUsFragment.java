/*
 * Registers injection for ContactUsFragment. The factory bound here joins the class-keyed injector
 * map, and each injection of that fragment creates a separate subcomponent.
 */
package sa.galretro.mobile.di.builders;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import sa.galretro.mobile.ui.more.ContactUsFragment;

@Module( subcomponents = FragmentBuilder_ContactUsFragment.ContactUsFragmentSubcomponent.class)
public abstract class FragmentBuilder_ContactUsFragment {
    private FragmentBuilder_ContactUsFragment() {}
    
    /**
     * A duplicate key for ContactUsFragment.class elsewhere in the same graph makes Dagger reject
     * the build.
     */
    @Binds
    @IntoMap
    @ClassKey( ContactUsFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(ContactUsFragmentSubcomponent.Factory builder);
    
    @Subcomponent
    public interface ContactUsFragmentSubcomponent extends AndroidInjector<ContactUsFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<ContactUsFragment> {
        }
    }
}
