/*
 * Generates a Dagger subcomponent that injects MainActivity in activity scope. That subcomponent
 * also carries the fragment injectors from FragmentBuilder and the bindings of MainModule and
 * HelperModule.
 */
package sa.galretro.mobile.di.builders

import dagger.Module
import dagger.android.ContributesAndroidInjector
import sa.galretro.mobile.MainActivity
import sa.galretro.mobile.di.modules.HelperModule
import sa.galretro.mobile.di.modules.MainModule
import sa.galretro.mobile.di.scopes.ActivityScope

@Module
internal abstract class ActivityBuilder {

    @ContributesAndroidInjector(
        modules = [
            FragmentBuilder::class,
            MainModule::class,
            HelperModule::class
        ]
    )
    @ActivityScope
    abstract fun contributeMainActivity(): MainActivity
}
