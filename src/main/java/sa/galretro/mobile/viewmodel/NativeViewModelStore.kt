/*
 * Holds ViewModels by string key and calls onCleared on each one it drops, whether put replaces it
 * under the same key or clear removes it.
 */
package sa.galretro.mobile.viewmodel

import sa.galretro.mobile.mpp.ViewModel

class NativeViewModelStore {
    private val mMap: HashMap<String, ViewModel<*, *>> = HashMap()
    fun put(key: String, viewModel: ViewModel<*, *>) {
        val old = mMap.put(key, viewModel)
        if (old != null) {
            old.onCleared()
        }
    }

    /**
     * A null key always returns null, since put accepts only non-null keys.
     */
    fun get(key: String?): ViewModel<*, *>? {
        return mMap[key]
    }

    fun keys(): Set<String> {
        return HashSet(mMap.keys)
    }

    fun clear() {
        for (vm in mMap.values) {
            vm.onCleared()
        }
        mMap.clear()
    }
}
