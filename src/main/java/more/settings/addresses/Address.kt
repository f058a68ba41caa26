/*
 * Holds one saved address as a serializable value and matches it against a search query by title,
 * city or district.
 */
package more.settings.addresses

import cart.SacoLocation
import kotlinx.serialization.Serializable

@Serializable
data class Address(
    val id: String,
    val title: String = "",
    val name: String? = null,
    val surname: String? = null,
    val address: String,
    val postCode: String? = null,
    val phone: String? = null,
    val location: SacoLocation? = null,
    val cityCode: String? = null,
    val city: String? = null,
    val districtCode: String? = null,
    val district: String? = null,
    val isDefault: Boolean
) {
    /**
     * Matching ignores case, and a null city or district counts as no match. An empty query
     * matches every address, because the title always contains it.
     */
    fun containsString(query: String): Boolean {
        return title.contains(query, true) || city?.contains(query, true) == true || district?.contains(query, true) == true
    }
}
