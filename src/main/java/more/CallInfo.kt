package more

import kotlinx.serialization.Serializable

/**
 * The phone number dialled from contact us and the working hours shown under it.
 */
@Serializable
data class CallInfo(val phone: String, val workingHours: String)
