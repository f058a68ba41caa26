/*
 * Serializable pair of two required strings, so decoding fails if either field is missing.
 */
package sa.galretro.mobile.mpp.orders

import kotlinx.serialization.Serializable

@Serializable
data class NameValuePair(
    val name: String,
    val value: String,
)
