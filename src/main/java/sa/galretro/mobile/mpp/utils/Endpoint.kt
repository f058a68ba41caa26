/*
 * Selects and persists the API base URL: setEndpoint saves an entry's ordinal, plus an optional
 * custom URL, in Preferences, getEndpoint reads the ordinal back, and getUrl maps an entry to its
 * URL, falling back to Production.
 */
package sa.galretro.mobile.mpp.utils

import sa.galretro.mobile.mpp.Preferences

enum class Endpoint(val endpointName: String, val description: String, private val baseUrl: String?) {
    Production("Production", "Production environment", "https://prod.example/api/"),
    S2("Staging", "S2 endpoint", "https://stage.example/api/"),
    S3("Development", "S3 endpoint", "https://dev.example/api/"),
    S4("S4", "S4 endpoint", "https://s4.example/api/"),
    Custom("Custom", "Enter custom URL", null);

    companion object {

        private const val KeyOrdinal = "endpoint_ordinal"
        private const val KeyCustomUrl = "endpoint_custom"
        private const val KeyLocalUrl = "endpoint_local"

        val endpoint: Endpoint
            @JvmName("endpoint") get() = getEndpoint()

        fun getEndpoint(): Endpoint {
            // A missing key gives -1, and a stale ordinal past the end of values() throws and is
            // caught; both yield Production.
            val ordinal = Preferences().getInt(KeyOrdinal, -1)
            if (ordinal == -1) {
                return Production
            }
            return try {
                Endpoint.values()[ordinal]
            } catch (e: Exception) {
                Production
            }
        }

        fun setLocalUrl(localUrl: String?) {
            localUrl?.let {
                Preferences().setString(KeyLocalUrl, localUrl)
            } ?: run {
                Preferences().remove(KeyLocalUrl)
            }
        }
    }

    fun setEndpoint(customUrl: String? = null) {
        // A null customUrl keeps any previously stored custom URL.
        customUrl?.let { Preferences().setString(KeyCustomUrl, it) }
        Preferences().setInt(KeyOrdinal, this.ordinal)
    }

    val url: String
        @JvmName("url") get() = getUrl()

    fun getUrl(): String {
        return when (this) {
            Custom -> {
                // Without a stored custom URL, Custom uses the selected endpoint's URL, or
                // Production's if Custom itself is selected, which stops the recursion.
                Preferences().getString(KeyCustomUrl)
                    ?: (getEndpoint().takeIf { it != Custom } ?: Production).getUrl()
            }
            else -> {
                baseUrl ?: Production.baseUrl!!
            }
        }
    }
}
