/*
 * Home content payload holding a WindowSection list that has no default, so decoding input without
 * it fails.
 */
package sa.galretro.mobile.mpp.home.model

import com.selsalix.saco.mpp.mobile.home.model.WindowSection
import kotlinx.serialization.Serializable

@Serializable
data class HomeContentResponse(

    val windowSection: List<WindowSection>

    )
