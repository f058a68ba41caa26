/*
 * Declares an empty Dagger module, so including it adds no bindings.
 */
package sa.galretro.mobile.di.modules

import dagger.Module

@Module
class ApplicationModule
