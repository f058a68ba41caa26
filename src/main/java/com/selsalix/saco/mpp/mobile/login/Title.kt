package com.selsalix.saco.mpp.mobile.login

import kotlinx.serialization.Serializable

/**
 * Represents a title option.
 *
 * @property code The title code identifier
 * @property name The title name
 */
@Serializable
data class Title(
    val code: String,
    val name: String,
)
