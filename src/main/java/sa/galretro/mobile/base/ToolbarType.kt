/*
 * Names two toolbar kinds, Common and WithSearch.
 */
package sa.galretro.mobile.base

enum class ToolbarType {
    Common,
    WithSearch
}
