package sa.galretro.mobile.utils

import javax.inject.Inject

import sa.galretro.mobile.mpp.api.AppService
import sa.galretro.mobile.utils.flavorHelpers.MessagingHelper

class SacoMessagingHelper @Inject constructor(
    private val appService: AppService
) : MessagingHelper {

    override fun updateToken() {
    }

}
