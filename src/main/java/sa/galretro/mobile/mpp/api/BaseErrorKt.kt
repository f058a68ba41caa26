package sa.galretro.mobile.mpp.api

import io.ktor.client.statement.HttpResponse
import io.ktor.util.toByteArray
import kotlinx.serialization.decodeFromString

/**
 * Any read or decode failure returns null instead of throwing, so callers must handle null.
 */
suspend fun HttpResponse.parseError(): ErrorResponse? {
    return try {
        val format = Json.instance
        format.decodeFromString<ErrorResponse?>(String(content.toByteArray(), charset("UTF-8")))
    } catch (e: Exception) {
        null
    }
}

@JvmName("parseErrorOf")
suspend fun parseError(response: HttpResponse): ErrorResponse? = response.parseError()
