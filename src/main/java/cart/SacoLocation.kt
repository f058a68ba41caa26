/*
 * Serializable latitude and longitude, each held as a Double.
 */
package cart

import kotlinx.serialization.Serializable

@Serializable
data class SacoLocation(val latitude: Double, val longitude: Double)
