/*
 * Lists the two kinds of item option a product can have: color and size.
 */
package sa.galretro.mobile.mpp.product

enum class ItemOptionType{
    Color,
    Size
}
