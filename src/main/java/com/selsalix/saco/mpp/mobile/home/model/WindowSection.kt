/*
 * Serializable home section: a layout type, an optional header link and column count, and items
 * kept as raw JSON elements.
 */
package com.selsalix.saco.mpp.mobile.home.model

import home.model.Link
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import sa.galretro.mobile.mpp.home.model.LayoutType

@Serializable
data class WindowSection(
    val type: LayoutType,
    val header :Link? = null,
    val columns : Int? = null,
    val data : List<JsonElement>
)
