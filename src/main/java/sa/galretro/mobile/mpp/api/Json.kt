package sa.galretro.mobile.mpp.api

/**
 * The one JSON format of the app: bodies, error payloads and cached data.
 */
object Json {
    val instance = kotlinx.serialization.json.Json { ignoreUnknownKeys = true }
}
