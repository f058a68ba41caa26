/*
 * Contract for an object that exposes a NativeViewModelStore.
 */
package sa.galretro.mobile.viewmodel

interface NativeViewModelStoreOwner {
    fun getNativeViewModelStore(): NativeViewModelStore
}
