/*
 * Serializable product label with an icon; color defaults to null when omitted.
 */
package com.selsalix.saco.mpp.mobile.home.model

import kotlinx.serialization.Serializable

@Serializable
data class ProductLabel(
    val icon: String,
    val color: String? = null,
)
