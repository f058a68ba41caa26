/*
 * Dagger scope annotation, kept at runtime; one instance per scoped component.
 */
package sa.galretro.mobile.di.scopes

import javax.inject.Scope

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class ActivityScope
