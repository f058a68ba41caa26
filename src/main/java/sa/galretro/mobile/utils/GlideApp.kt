package sa.galretro.mobile.utils

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.manager.Lifecycle
import com.bumptech.glide.manager.LifecycleListener
import com.bumptech.glide.manager.RequestManagerTreeNode

/**
 * The entry point of the app's Glide API (what Glide's annotation processor generates from the
 * [sa.galretro.mobile.utils.Glide] module): one [GlideRequests] bound to the application, whose
 * requests start at once and live as long as the app.
 */
object GlideApp {
    private var requests: GlideRequests? = null

    @JvmStatic
    @Synchronized
    fun with(context: Context): GlideRequests = requests ?: context.applicationContext.let { application ->
        GlideRequests(Glide.get(application), object : Lifecycle {
            override fun addListener(listener: LifecycleListener) = listener.onStart()
            override fun removeListener(listener: LifecycleListener) = Unit
        }, RequestManagerTreeNode { emptySet() }, application).also { requests = it }
    }
}
