package sa.galretro.mobile.ui.cart

/**
 * Title row height in dp; at a display density of 2.0 this is 48 px.
 */
private const val TITLE_ITEM_HEIGHT_DP = 24
