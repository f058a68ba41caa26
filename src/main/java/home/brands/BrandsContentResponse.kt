/*
 * Serializable wrapper whose data field holds a list of brands.
 */
package home.brands

import com.selsalix.saco.mpp.mobile.home.model.Brand
import kotlinx.serialization.Serializable

@Serializable
data class BrandsContentResponse(val data: List<Brand>)
