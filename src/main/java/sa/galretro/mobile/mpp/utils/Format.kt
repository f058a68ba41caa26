/*
 * Formats a Unix timestamp in seconds with the pattern MMM dd, yyyy HH:mm, using the default
 * locale and time zone.
 */
package sa.galretro.mobile.mpp.utils

import java.text.SimpleDateFormat
import java.util.Date

// Timestamp is given in seconds
fun format(timestamp: Long): String {
    return formatter.format(Date(timestamp * 1000))
}

fun Long.getFormattedDate(): String = format(this)

private const val format = "MMM dd, yyyy HH:mm"

private val formatter = SimpleDateFormat(format)
