package sa.galretro.mobile.utils.extensions

import android.text.TextUtils
import android.util.Patterns
import java.text.DecimalFormat
import sa.galretro.mobile.common.Language
import sa.galretro.mobile.mpp.utils.PreferenceUtils

fun String.replaceMultiple(vararg replacements: Pair<String, String>): String {
    // Pairs apply in order, each to the previous result, as literal text: "a" to "b" then "b" to
    // "c" turns "a" into "c".
    return replacements.fold(this) { modified, (old, new) ->
        modified.replace(old, new)
    }
}

/**
 * Example: "SAR 1,250.00" becomes "1250.00"; all whitespace is removed.
 */
fun String.formatPrice(): String {
    return this.replace("\\s+".toRegex(), "")
        .replaceMultiple(
            Pair("\\s+", ""),
            Pair("SAR", ""),
            Pair("ر.س", ""),
            Pair(",", ""),
            Pair("pts", ""),
            Pair("نقاط", "")
        )
        .trim()
}

fun String.convertLatinDigits(): String {
    // Only in Arabic: digits become Arabic-Indic, and space and "." become the Arabic thousands
    // and decimal separators.
    val result = if (PreferenceUtils.currentLanguage == Language.ARABIC.locale)
        this.replaceMultiple(
            "0" to "٠",
            "1" to "١",
            "2" to "٢",
            "3" to "٣",
            "4" to "٤",
            "5" to "٥",
            "6" to "٦",
            "7" to "٧",
            "8" to "٨",
            "9" to "٩",
            " " to "٬",
            "." to "٫"
        ).trim()
    else this

    return result
}


fun String.convertCurrencyString(): String {
    val result = if (PreferenceUtils.currentLanguage == Language.ARABIC.locale)
        this.replace("SAR", "ر.س").trim()
    else this

    return result

}

// Function to convert Arabic digits to Latin digits
fun String.convertArabicDigits(): String {
    // Using StringBuilder to efficiently build the result string
    val result = StringBuilder()

    // Iterate over each character in the input string
    this.forEach { char ->
        when {
            // If the character is a digit, append its numeric value as a Latin digit
            char.isDigit() -> result.append(Character.getNumericValue(char))
            // If the character is a decimal separator, replace it with a period
            char == '٫' -> result.append('.')
            // Keep non-digit and non-decimal characters unchanged
            else -> result.append(char)
        }
    }

    // Return the converted string
    return result.toString()
}

/**
 * Keeps every digit as a Latin digit and every ".", and drops the rest, so "SAR 1,250.50" gives
 * 1250.5. An empty result throws NumberFormatException.
 */
fun String.convertPriceToFloat(): Float {
    val result = this.toCharArray().let { charArray ->
        val stringBuilder = StringBuilder()

        charArray.forEach { char ->
            when {
                char.isDigit() -> stringBuilder.append(Character.getNumericValue(char))
                char == '.' -> stringBuilder.append(char)
            }
        }

        stringBuilder.toString()
    }
    return result.toFloat()
}

/**
 * Keeps only dots between two digits, so "1,250.50 ر.س" gives 1250.5.
 */
fun String.convertPriceToFloatWithOutSAR(): Float {
    val result = this.toCharArray().let { charArray ->
        val stringBuilder = StringBuilder()

        charArray.forEachIndexed { index, char ->
            when {
                char.isDigit() -> stringBuilder.append(Character.getNumericValue(char))
                char == '.' -> {
                    // Check if the period is surrounded by digits
                    if ( index > 0 && charArray[index - 1].isDigit() &&
                        index < charArray.size - 1 && charArray[index + 1].isDigit()) {
                        stringBuilder.append(char)
                    }
                }
            }
        }

        stringBuilder.toString()
    }
    return result.toFloat()
}

fun String.isValidEmail(): Boolean {
    return !TextUtils.isEmpty(this) && Patterns.EMAIL_ADDRESS.matcher(this).matches()
}

fun extractNumericPart(inputString: String?): String {
    // Returns the first match, or "" for null or no match: "Total 1,250.5 due" gives "1,250.5".
    val regex = "(\\d+(,\\d{3})*(\\.\\d{1,2})?)".toRegex()
    return regex.find(inputString.orEmpty())?.value.orEmpty()
}

fun formatToTwoDecimalPlaces(number: Double): String {
    // Symbols follow the default locale; 1234.5 gives "1,234.50" with English symbols.
    val decimalFormat = DecimalFormat("#,##0.00")
    return decimalFormat.format(number)
}
