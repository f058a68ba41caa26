/*
 * Contract for a token update that takes no input and returns nothing.
 */
package sa.galretro.mobile.utils.flavorHelpers

interface MessagingHelper {
    fun updateToken()
}
