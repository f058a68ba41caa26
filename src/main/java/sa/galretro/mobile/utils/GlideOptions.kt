package sa.galretro.mobile.utils

import com.bumptech.glide.request.RequestOptions

/**
 * The request options type of the app's Glide API; GlideRequests stores its defaults as these.
 */
class GlideOptions : RequestOptions()
