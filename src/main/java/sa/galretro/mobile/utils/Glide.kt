/*
 * An empty app-wide Glide module; its annotation lets Glide generate the app's API.
 */
package sa.galretro.mobile.utils

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class Glide : AppGlideModule()
