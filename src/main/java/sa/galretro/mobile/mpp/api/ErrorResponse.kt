/*
 * Serializable error body whose single error and form-error list both default to null when absent.
 */
package sa.galretro.mobile.mpp.api

import kotlinx.serialization.Serializable

@Serializable
data class ErrorResponse(
    val error: BaseError? = null,
    val formErrors: List<BaseError>? = null
)
