// Stand-in for the card scanner cards.pay:paycardsrecognizer (not served by Maven Central; it needs a
// camera): the members that AddPaymentCardFragment calls. Its ScanCardActivity sees no camera: it
// hands back StandInCardScanner.card (a test sets it; null means the user cancels) under the extra
// "RESULT_PAYCARDS_CARD", as the real scanner does. The app's manifest must declare that activity.
package cards.pay.paycardsrecognizer.sdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

/** The card in front of the camera. */
object StandInCardScanner {
    var card: Card? = null
}

class Card(val cardNumber: String, val expirationDate: String?) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cardNumber)
        parcel.writeString(expirationDate)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Card> {
            override fun createFromParcel(parcel: Parcel) = Card(parcel.readString()!!, parcel.readString())
            override fun newArray(size: Int) = arrayOfNulls<Card>(size)
        }
    }
}

object ScanCardIntent {
    const val RESULT_PAYCARDS_CARD = "RESULT_PAYCARDS_CARD"

    class Builder(private val context: Context) {
        fun build() = Intent(context, ScanCardActivity::class.java)
    }
}

class ScanCardActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val card = StandInCardScanner.card
        if (card == null) setResult(RESULT_CANCELED)
        else setResult(RESULT_OK, Intent().putExtra(ScanCardIntent.RESULT_PAYCARDS_CARD, card))
        finish()
    }
}
