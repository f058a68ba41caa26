package sa.galretro.mobile.mpp.api

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.decodeFromString

/**
 * Any read or decode failure returns null instead of throwing, so callers must handle null. The
 * body is received through the call, so a saved response can be parsed more than once.
 */
suspend fun HttpResponse.parseError(): ErrorResponse? {
    return try {
        val format = Json.instance
        format.decodeFromString<ErrorResponse?>(String(call.body<ByteArray>(), charset("UTF-8")))
    } catch (e: Exception) {
        null
    }
}

@JvmName("parseErrorOf")
suspend fun parseError(response: HttpResponse): ErrorResponse? = response.parseError()
