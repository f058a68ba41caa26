/*
 * Languages the user can choose, each with a locale code, display title and drawable.
 */
package sa.galretro.mobile.common

import androidx.annotation.DrawableRes

import sa.galretro.mobile.R

enum class Language(val locale:String, val title:String, @DrawableRes val drawable:Int) {
    ENGLISH("en","English", R.drawable.ic_uk), ARABIC("ar","العربية", R.drawable.ic_sa)
}
