/*
 * Contract for an update that may be mandatory, with a failure callback.
 */
package sa.galretro.mobile.utils.flavorHelpers

interface UpdateHelper {
    fun update(isMandatory: Boolean, onFailure: () -> Unit)
}
