/*
 * Closed set of decoration options: four fixed objects that pair skipping or showing the last item
 * with no or default margins, and Custom, whose margins on each side default to 0.
 */
package sa.galretro.mobile.utils

sealed class DecorationType {
    object None : DecorationType()
    object SkipLastNoMargins : DecorationType()
    object SkipLastDefaultMargins : DecorationType()
    object ShowLastNoMargins : DecorationType()
    object ShowLastDefaultMargins : DecorationType()
    data class Custom(
        val marginLeft: Int = 0,
        val marginTop: Int = 0,
        val marginRight: Int = 0,
        val marginBottom: Int = 0,
        val shouldSkipLast: Boolean = false
    ) : DecorationType()
}
