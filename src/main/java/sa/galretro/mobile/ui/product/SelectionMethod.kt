/*
 * Picks a bubble's look: border-only quantity style or full selection style.
 */
package sa.galretro.mobile.ui.product

enum class SelectionMethod {
    BorderOnly,
    FullSelection
}
