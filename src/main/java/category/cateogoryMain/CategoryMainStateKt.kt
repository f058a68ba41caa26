/*
 * Holds the one-day cache lifetime, 86,400,000 milliseconds, for category state.
 */
@file:JvmName("CategoryMainStateKt")

package category.cateogoryMain

const val ONE_DAY_MILLIS = (1000 * 60 * 60 * 24).toLong()
