/*
 * Serializable description of a single API error; every property has a default, so keys missing
 * from the JSON still decode.
 */
package sa.galretro.mobile.mpp.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BaseError(
    val field: String? = null,
        @SerialName("title")
        val title: String = "",
        @SerialName("message")
        val message: String? = "",
        @SerialName("type")
        val type: Type?=null,
        @SerialName("code")
        val code: String? = null
) {
    /**
     * Failure category; the type property stays null when the JSON has no type key.
     */
    enum class Type {
        Network,
        Unknown,
        Known,
        Unauthorized,
        ThreeDSCheckNeeded,
        MaintenanceMode
    }
}
