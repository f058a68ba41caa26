package sa.galretro.mobile.mpp

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * Work launched here resumes on the main thread, where states are reduced and views updated.
 */
fun coroutineScope(): CoroutineScope = CoroutineScope(Dispatchers.Main)
