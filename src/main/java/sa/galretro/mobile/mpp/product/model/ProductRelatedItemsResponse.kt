/*
 * Serializable holder for a nullable list of WindowSection entries; if the field is missing from
 * the input, it deserializes to null.
 */
package sa.galretro.mobile.mpp.product.model

import com.selsalix.saco.mpp.mobile.home.model.WindowSection
import kotlinx.serialization.Serializable

@Serializable
data class ProductRelatedItemsResponse(
    val windowSection: List<WindowSection>? = null
)
