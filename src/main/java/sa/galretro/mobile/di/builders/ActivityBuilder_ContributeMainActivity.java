/*
 * Lets dagger.android inject MainActivity. The module declares an activity-scoped child
 * subcomponent and files that subcomponent's factory in the class-keyed injector map. When an
 * activity is injected, its class selects the factory, which builds a fresh subcomponent that
 * fills the activity's members.
 */
package sa.galretro.mobile.di.builders;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import sa.galretro.mobile.MainActivity;
import sa.galretro.mobile.di.modules.HelperModule;
import sa.galretro.mobile.di.modules.MainModule;
import sa.galretro.mobile.di.scopes.ActivityScope;

@Module( subcomponents = ActivityBuilder_ContributeMainActivity.MainActivitySubcomponent.class)
public abstract class ActivityBuilder_ContributeMainActivity {
    private ActivityBuilder_ContributeMainActivity() {

    }

    /**
     * Map entry keyed by MainActivity.class. A second entry with the same key in one graph fails
     * the Dagger build.
     */
    @Binds
    @IntoMap
    @ClassKey( MainActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
            MainActivitySubcomponent.Factory builder);


    /**
     * Bindings annotated ActivityScope that come from these three modules are created once per
     * subcomponent, which means once per injected activity.
     */
    @ActivityScope
    @Subcomponent( modules = {
            FragmentBuilder.class,
            MainModule.class,
            HelperModule.class
    })
    public interface MainActivitySubcomponent extends AndroidInjector<MainActivity> {

        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<MainActivity> {
        }

    }


}
