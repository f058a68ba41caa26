/*
 * Serializable product option; color and amount become null when omitted.
 */
package sa.galretro.mobile.mpp.category

import kotlinx.serialization.Serializable

@Serializable
data class ProductOption(
    val id: String,
    val title: String,
    val color: String? = null,
    val amount: Int? = null
)
