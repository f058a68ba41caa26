package sa.galretro.mobile.base

import androidx.annotation.StringRes
import kotlinx.serialization.Serializable

/**
 * Text here represents the possible options or the ways to encapsulate some text to be displayed
 */
@Serializable
sealed class Text: java.io.Serializable {
    /**
     * Both serialization interfaces are implemented so instances can travel in a Bundle.
     */
    data class Literal(val literal: CharSequence) : Text()
    data class Resource(@StringRes val resource: Int) : Text()
}
