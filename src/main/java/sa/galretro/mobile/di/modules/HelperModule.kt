/*
 * Supplies three helpers tied to MainActivity's component, each cached once per ActivityScope
 * component. The location client and the update helper are built on the activity, and the
 * messaging helper is built from AppService.
 */
package sa.galretro.mobile.di.modules

import com.patloew.rxlocation.RxLocation
import dagger.Module
import dagger.Provides
import sa.galretro.mobile.MainActivity
import sa.galretro.mobile.di.scopes.ActivityScope
import sa.galretro.mobile.mpp.api.AppService
import sa.galretro.mobile.utils.AppUpdateHelper
import sa.galretro.mobile.utils.SacoMessagingHelper
import sa.galretro.mobile.utils.flavorHelpers.MessagingHelper
import sa.galretro.mobile.utils.flavorHelpers.UpdateHelper

@Module
object HelperModule {

    @Provides
    @ActivityScope
    @JvmStatic
    fun provideRxLocation(mainActivity: MainActivity): RxLocation = RxLocation(mainActivity)

    @Provides
    @ActivityScope
    @JvmStatic
    fun provideMessagingHelper(appService: AppService): MessagingHelper = SacoMessagingHelper(appService)

    @Provides
    @ActivityScope
    @JvmStatic
    fun provideUpdateHelper(mainActivity: MainActivity): UpdateHelper = AppUpdateHelper(mainActivity)
}
