/*
 * Text-styling helpers that apply spans and fonts to character sequences, EditTexts and TextViews.
 * It also maps TitleType values to string resources for the cell conversion code.
 */
package sa.galretro.mobile.utils.extensions

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.res.ResourcesCompat
import sa.galretro.mobile.R
import sa.galretro.mobile.mpp.TitleType
import sa.galretro.mobile.utils.CustomTypefaceSpan

/**
 * Bolds only the last, case-sensitive occurrence of the given substring. In "a b a" with "a", that
 * is characters 4 to 5. If the substring is absent or the font fails to load, an unstyled copy is
 * returned.
 */
fun CharSequence.setBold(bold: String, context: Context): CharSequence {
    val span = SpannableStringBuilder(this)
    val start: Int = lastIndexOf(bold)
    val end: Int = start + bold.length
    val boldTypeface = ResourcesCompat.getFont(context, R.font.opensans_bold)
    boldTypeface?.let {
        if (start != -1) {
            span.setSpan(CustomTypefaceSpan(it), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
    return span
}

/**
 * With no else branch, this when only compiles while it covers every TitleType, so a new type
 * needs an entry here.
 */
fun TitleType.toTitleRes() = when (this) {
    TitleType.Specification -> R.string.product_specifications_label
    TitleType.Description -> R.string.product_description_label
    TitleType.SearchSuggestions -> R.string.search_suggestions_title
    TitleType.SearchViewAll -> R.string.search_viewAll
    TitleType.NotFoundCity -> R.string.address_searchFailed_city
    TitleType.NotFoundDistrict -> R.string.address_searchFailed_district
}

/**
 * In RTL the text is bold Noto Kufi Arabic and the hint is regular. Otherwise both use Open Sans
 * semi-bold.
 */
fun EditText.setFonts(context: Context, isRTL: Boolean) {
    val font: Int
    val hintFont: Int
    if (isRTL) {
        font = R.font.notokufiarabic_bold
        hintFont = R.font.notokufiarabic_regular
    } else {
        font = R.font.opensans_semi_bold
        hintFont = R.font.opensans_semi_bold
    }

    // text font
    typeface = context.resources.getFont(font)

    // hint font
    val hintTypeface = context.resources.getFont(hintFont)
    // Setting typeface does not style the hint, so the hint is rewrapped with a span covering its
    // full length.
    val spannableSearchHint = CustomTypefaceSpan(hintTypeface)
    val editTextHint = SpannableString(hint)
    editTextHint.setSpan(spannableSearchHint, 0, editTextHint.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    hint = editTextHint
}

/**
 * Colors only the first occurrence, matched ignoring case. "Terms apply" with "terms" colors
 * characters 0 to 5.
 */
fun TextView.colorize(substringToColorize: String, @ColorRes colorResId: Int) {
    val spannableString = SpannableString(text)
    val startIndexOfLink = text.indexOf(substringToColorize, ignoreCase = true)
    val endIndex = startIndexOfLink + substringToColorize.length
    val linkColor = context.getColor(colorResId)

    // The text is replaced only when a match exists, even though the color is resolved either way.
    if (startIndexOfLink != -1) {
        spannableString.setSpan(
            ForegroundColorSpan(linkColor),
            startIndexOfLink, endIndex,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        setText(spannableString, TextView.BufferType.SPANNABLE)
    }
}
