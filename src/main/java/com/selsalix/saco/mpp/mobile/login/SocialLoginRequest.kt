package com.selsalix.saco.mpp.mobile.login

import kotlinx.serialization.Serializable

/**
 * Request model for social login.
 *
 * @property token The authentication token
 * @property notificationToken Optional notification token
 */
@Serializable
data class SocialLoginRequest(
    val token: String,
    val notificationToken: String? = null,
)
