/*
 * Small independent helpers with no shared state: an RxJava subscription helper that moves work
 * off the main thread, Glide loading of a URL into an ImageView, lookup of a Language by locale
 * string, locale-aware integer formatting, and extraction of a YouTube video id from a link.
 */
package sa.galretro.mobile.utils.extensions

import android.widget.ImageView
import com.bumptech.glide.Glide
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.annotations.CheckReturnValue
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.text.NumberFormat
import java.util.Locale
import sa.galretro.mobile.common.Language

// Subscribes on the io scheduler and delivers results on the main thread
@CheckReturnValue
fun <T> Observable<T>.drive(
    onNext: (T) -> Unit,
    onError: (Throwable) -> Unit = { println(it) }
): Disposable {
    return observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe({
            onNext(it)
        }, {
            onError(it)
        })
}

/**
 * The form with only [onNext], so a trailing lambda is the item handler.
 */
@CheckReturnValue
fun <T> Observable<T>.drive(onNext: (T) -> Unit): Disposable = drive(onNext, { println(it) })

fun ImageView.loadImage(url: String) {
    Glide
        .with(this)
        .load(url)
        .into(this)
}

val String.currentLanguage: Language?
    get() {
        // Returns the first Language whose locale equals the receiver exactly, so "en" does not
        // match "en-US"; no match gives null.
        Language.values().forEach {
            if (this == it.locale) return it
        }
        return null
    }

fun Int.formatNumber(): String {
    // The default locale is read on every call, e.g. 1234567 becomes "1,234,567" under an English
    // locale.
    return NumberFormat.getNumberInstance(Locale.getDefault()).format(this)
}

val String.youtubeVideoIdFromUrl: String
    get() {
        var url = this
        if (url.contains("http") && !url.contains("https")) {
            url = url.replace("http", "https")
        }
        return if (url.contains("watch?v=")) {
            if (url.contains("&list=")) {
                url.substring(url.indexOf("?v=")+3, url.indexOf("&list="))
            } else {
                url.replace("https://www.youtube.com/watch?v=", "")
            }
        } else if (url.contains("https://youtu.be/")) {
            url.replace("https://youtu.be/", "")
        } else {
            ""
        }
    }
