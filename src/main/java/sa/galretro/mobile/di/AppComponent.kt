/*
 * Dagger root component that injects SacoApp. It is built from ApplicationModule, the activity
 * injectors in ActivityBuilder, and the support injection module that dagger.android needs for
 * fragments.
 */
package sa.galretro.mobile.di

import dagger.Component
import dagger.android.AndroidInjector
import dagger.android.support.AndroidSupportInjectionModule
import sa.galretro.mobile.SacoApp
import sa.galretro.mobile.di.builders.ActivityBuilder
import sa.galretro.mobile.di.modules.ApplicationModule

@Component(modules = [ApplicationModule::class, ActivityBuilder::class, AndroidSupportInjectionModule::class])
interface AppComponent : AndroidInjector<SacoApp> {
    @Component.Builder
    abstract class Builder : AndroidInjector.Builder<SacoApp>()
}
