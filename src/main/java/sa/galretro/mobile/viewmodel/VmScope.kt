package sa.galretro.mobile.viewmodel

sealed class VmScope {
    /**
     * There will be just one instance of a model.
     */
    object Singleton : VmScope()

    /**
     * There may be many instances of a model. It is the user's responsibility to clear up the scope
     * when necessary.
     */
    data class Scoped(val id: String) : VmScope()

    /**
     * A new instance each time.
     */
    object Unscoped : VmScope()

    /**
     * Singleton for com.x.FooVm gives "NativeViewModelProvider:com.x.FooVm"; Scoped("42") appends
     * ":42"; equal ids share one model.
     */
    fun getKey(canonicalName: String): String? {
        return when (this) {
            Singleton -> "$DEFAULT_KEY:$canonicalName"
            is Scoped -> "$DEFAULT_KEY:$canonicalName:$id"
            Unscoped -> null
        }
    }

    companion object {
        private const val DEFAULT_KEY = "NativeViewModelProvider"
    }
}
