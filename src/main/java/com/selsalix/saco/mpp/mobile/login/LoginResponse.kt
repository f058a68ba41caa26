/*
 * Serializable login result; authHeader returns the access token as is, and refreshToken may be
 * absent.
 */
package com.selsalix.saco.mpp.mobile.login

import kotlinx.serialization.Serializable

@Serializable
data class LoginResponse(
    val accessToken: String,
    val refreshToken: String? = null,
) {

    val authHeader:String
    get() = accessToken
}
