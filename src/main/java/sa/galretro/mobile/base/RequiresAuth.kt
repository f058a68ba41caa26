/*
 * Marker interface: BaseFragment sends unauthorized users of implementing screens to login.
 */
package sa.galretro.mobile.base

interface RequiresAuth
