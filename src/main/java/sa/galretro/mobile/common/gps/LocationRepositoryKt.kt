/*
 * Fills a string resource with the distance to another location. The distance is truncated to an
 * Int and then integer-divided by 1000, so 1999 gives 1 and anything below 1000 gives 0.
 */
@file:JvmName("LocationRepositoryKt")

package sa.galretro.mobile.common.gps

import android.content.Context

import cart.SacoLocation

import sa.galretro.mobile.R
import sa.galretro.mobile.mpp.distanceTo

fun SacoLocation.formatDistanceTo(location:SacoLocation, context: Context) =  context.getString(R.string.product_store_distance, distanceTo(location).toInt() / 1000)
