/*
 * Sets up Dagger Android injection for LogInOrRegisterFragment: a child subcomponent injects it,
 * and its factory is bound under that fragment's class.
 */
package sa.galretro.mobile.di.builders;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import sa.galretro.mobile.ui.intro.LogInOrRegisterFragment;

@Module( subcomponents = FragmentBuilder_IntroFragment.LogInOrRegisterFragmentSubcomponent.class)
public abstract class FragmentBuilder_IntroFragment {
    private FragmentBuilder_IntroFragment() {}

    /**
     * The map key is LogInOrRegisterFragment.class, so that fragment's injection request resolves
     * to this factory when the dispatching injector looks it up.
     */
    @Binds
    @IntoMap
    @ClassKey( LogInOrRegisterFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(LogInOrRegisterFragmentSubcomponent.Factory builder);

    @Subcomponent
    public interface LogInOrRegisterFragmentSubcomponent extends AndroidInjector<LogInOrRegisterFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<LogInOrRegisterFragment> {
        }
    }
}
