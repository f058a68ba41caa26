/*
 * A LinearLayoutManager with predictive item animations turned off, so RecyclerView runs simple
 * item animations without the extra pre-layout pass.
 */
package sa.galretro.mobile.utils

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager

class SacoLinearLayoutManager : LinearLayoutManager {
    constructor(context: Context?) : super(context) {}
    constructor(context: Context, orientation: Int, reverseLayout: Boolean) : super(context, orientation, reverseLayout) {}

    override fun supportsPredictiveItemAnimations(): Boolean {
        return false
    }
}
