/*
 * Holds a popup's corner radius and three colours as packed ARGB ints.
 */
package com.ralnotec.sdk.model

data class PopupDecoration(
    val radius: Int,
    val backgroundColor: Int,
    val primaryColor: Int,
    val secondaryColor: Int,
)
