/*
 * Holds a popup's image URL, title, body and button labels, with optional button colors and click
 * callbacks that default to null.
 */
package com.ralnotec.xeno_flutter_android.model

data class PopupConfig(
    val imageUrl: String?,
    val title: String,
    val body: String,
    val primaryButtonText: String,
    val secondaryButtonText: String? = null,
    val primaryButtonColor: Int? = null,
    val secondaryButtonColor: Int? = null,
    val onPrimaryClick: (() -> Unit)? = null,
    val onSecondaryClick: (() -> Unit)? = null
)
