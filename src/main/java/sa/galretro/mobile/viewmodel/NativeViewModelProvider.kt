package sa.galretro.mobile.viewmodel

import sa.galretro.mobile.MainActivity
import sa.galretro.mobile.base.BaseFragment
import sa.galretro.mobile.mpp.ViewModel

/**
 * Used to provide views with ViewModels.
 *
 * Since all ViewModels live under the [MainActivity] scope they should also be provided within that
 * scope, either by Activities or Fragments.
 */
class NativeViewModelProvider private constructor(
    private val viewModelStore: NativeViewModelStore,
    private val factory: Factory
) {

    /**
     * A factory to be passed to [NativeViewModelProvider] constructor.
     */
    interface Factory {
        fun <T : ViewModel<*, *>> create(modelClass: Class<T>): T
    }

    /**
     * Gets the ViewModel of [modelClass] within the [scope] specified.
     */
    operator fun <T : ViewModel<*, *>> get(modelClass: Class<T>, scope: VmScope): T {
        // Local and anonymous classes have no canonical name, so they cannot be keyed.
        val key = modelClass.canonicalName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        return get(scope.getKey(key), modelClass)
    }

    /**
     * Gets the ViewModel of type [T] within the [scope] specified.
     */
    inline fun <reified T : ViewModel<*, *>> get(scope: VmScope): T = get(T::class.java, scope)

    /**
     * A null key means Unscoped: nothing is looked up or stored, so every call builds a new model.
     */
    private fun <T : ViewModel<*, *>> get(key: String?, modelClass: Class<T>): T {
        val old = viewModelStore.get(key)
        // A model of another class under the same key is not returned; the new one replaces it
        // below.
        if (modelClass.isInstance(old) && key != null) {
            return old as T
        }
        val model = factory.create(modelClass)
        if (key != null) {
            // Replacing an existing entry makes the store call onCleared on the old model.
            viewModelStore.put(key, model)
        }
        return model
    }

    companion object {

        private const val DEFAULT_KEY = "NativeViewModelProvider"

        /**
         * Fragments resolve to their MainActivity's store, so they share models with that activity
         * and its other fragments.
         */
        fun of(
            fragment: BaseFragment,
            factory: Factory = fragment.mainActivity.appServiceFactory
        ): NativeViewModelProvider {
            return of(fragment.mainActivity, factory)
        }

        fun of(
            activity: MainActivity,
            factory: Factory = activity.appServiceFactory
        ): NativeViewModelProvider {
            return NativeViewModelProvider(activity.nativeViewModelStore, factory)
        }
    }
}
