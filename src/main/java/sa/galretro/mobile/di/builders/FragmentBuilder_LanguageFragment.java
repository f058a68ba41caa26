/*
 * Gives LanguageFragment a Dagger subcomponent for member injection and adds that subcomponent's
 * factory to the map Dagger Android dispatches through.
 */
package sa.galretro.mobile.di.builders;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import sa.galretro.mobile.ui.more.settings.LanguageFragment;

@Module( subcomponents = FragmentBuilder_LanguageFragment.LanguageFragmentSubcomponent.class)
public abstract class FragmentBuilder_LanguageFragment {
    private FragmentBuilder_LanguageFragment() {}

    @Binds
    @IntoMap
    @ClassKey( LanguageFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(LanguageFragmentSubcomponent.Factory builder);

    /**
     * Extending AndroidInjector<LanguageFragment> means the subcomponent's inject method fills
     * LanguageFragment's injected fields and methods from the bindings it can see.
     */
    @Subcomponent
    public interface LanguageFragmentSubcomponent extends AndroidInjector<LanguageFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<LanguageFragment> {
        }
    }
}
