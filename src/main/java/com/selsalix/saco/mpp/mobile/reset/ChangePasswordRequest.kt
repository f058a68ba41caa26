/*
 * Serializable request body carrying the current and replacement passwords for a password change.
 */
package com.selsalix.saco.mpp.mobile.reset

import kotlinx.serialization.Serializable

@Serializable
data class ChangePasswordRequest(val oldPassword: String, val newPassword: String)
