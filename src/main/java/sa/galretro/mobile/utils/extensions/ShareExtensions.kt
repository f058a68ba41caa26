package sa.galretro.mobile.utils.extensions

import android.content.Context
import android.content.Intent

/**
 * Offers [link] as plain text to the apps that can send it.
 */
fun shareLink(link: String?, context: Context) {
    val intent = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_TEXT, link)
    }
    context.startActivity(Intent.createChooser(intent, null))
}
