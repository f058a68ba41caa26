/*
 * Holds the More screen as an immutable state object that changes only through reduce, which
 * returns a copy for each event. Tap events usually set a Command for the screen to carry out,
 * such as dialing, opening a link or downloading a PDF. Loading events set a Request for fetching
 * data. Both are one-shot values: the caller is expected to act on them and then call
 * clearCommandAndRequest, so they don't fire again. Page data is read from a timestamped
 * preference cache and written back through a CachePageData command.
 */
package sa.galretro.mobile.mpp.more

import sa.galretro.mobile.mpp.more.profile.UserProfile
import home.model.Link
import sa.galretro.mobile.mpp.State
import sa.galretro.mobile.mpp.home.model.Product
import sa.galretro.mobile.mpp.utils.PreferenceUtils

/**
 * Each copy is a new instance, so the lazy flags below are recomputed from that copy's data
 * instead of being carried over.
 */
data class MoreState(
    val isLoading: Boolean = false,
    val moreData: MorePageData? = null,
    val loyaltyPoints: String? = null,
    val command: Command? = null,
    val request: Request? = null,
    val isDataReceived: Boolean = false,
    private val _favorites: List<Product> = emptyList(),
) : State<MoreState, MoreState.Event> {
    /**
     * These are inputs to reduce. Taps come from the UI, and the Received events come from fetches
     * started by a Request.
     */
    sealed class Event {
        object TappedCallUs : Event()
        object TappedContactUs : Event()
        object TappedSupportChat : Event()
        object TappedAboutUs : Event()
        object TappedNewsAndPromos : Event()
        object TappedTermsAndConditions : Event()
        object TappedPrivacyPolicy : Event()
        data class TappedFAQ(val uri: String) : Event()
        object TappedVat : Event()
        data class ViewStarted(val currentTime: Long) : Event()
        object ReceivedError : Event()
        data class ReceivedMorePageData(val pageData: MorePageData) : Event()
        data class ReceivedFavorites(val products: List<Product>) : Event()
        data class ReceivedLoyaltyPoints(val points: String) : Event()
    }

    /**
     * Side effects for the screen to run once per state.
     */
    sealed class Command {
        data class OpenDialer(val phone: String) : Command()
        data class OpenLink(val link: Link) : Command()
        data class DownloadPdf(val url: String) : Command()
        data class CachePageData(val pageData: MorePageData) : Command()
    }

    /**
     * Data loads to start. FetchMoreData is followed by FetchLoyaltyPoints after the page data
     * arrives.
     */
    sealed class Request {
        object FetchMoreData : Request()
        object FetchLoyaltyPoints : Request()
    }

    /**
     * The visibility flags mostly mirror the null checks in reduce, so a shown row has data to act
     * on.
     */
    val showAboutUs by lazy { moreData?.aboutUs != null }
    val showCallUs by lazy { !moreData?.callUs.isNullOrBlank() }
    val showContactUs by lazy { moreData?.contactUs?.uri != null }
    /**
     * Support chat stays hidden, even though reduce still handles its tap.
     */
    val showSupportChat by lazy { false }
    val showNewsAndPromos by lazy { moreData?.newsAndPromos != null }
    val showTermsAndConditions by lazy {
        moreData?.termsAndConditions?.uri != null
    }
    /**
     * This reads preferences on first access, so it is not part of the state's data and may differ
     * between two equal states.
     */
    val showFavorites by lazy { PreferenceUtils.isAuthorized() }
    val showRewards by lazy { !moreData?.user?.email.isNullOrEmpty() }
    val showPrivacyPolicy by lazy { moreData?.privacyPolicy?.uri != null }
    val showDigitalWallet by lazy { moreData?.user != null }
    val showInvestorsApp by lazy { moreData?.investorsApp?.uri.isNullOrEmpty().not() }
    val showNotifications by lazy { moreData?.hasNotificationSettings ?: false }
    val user by lazy { moreData?.user }

    /**
     * This exposes only the count of the stored list.
     */
    val favorites by lazy { _favorites.size }
    val orders by lazy { moreData?.entries?.orders }

    /**
     * Events with no matching data return this unchanged, so no command is issued.
     */
    override fun reduce(event: Event): MoreState = when (event) {
        is Event.ViewStarted -> {
            val pageData = PreferenceUtils.getMorePageData()
            // Cached data is used if it is at most 86,400,000 ms old. Example: saved at 1,000 and
            // started at 86,401,000 gives exactly 86,400,000, so the cache is used; one
            // millisecond later it is fetched again.
            val twentyFourHoursMillis = 24 * 60 * 60 * 1000L

            // The pair's first value is the page data and its second value is the time it was
            // saved.
            if (pageData != null && (event.currentTime - pageData.second) <= twentyFourHoursMillis) {
                copy(
                    moreData = pageData.first!!,
                    request = Request.FetchLoyaltyPoints,
                    isDataReceived = true
                )
            } else {
                copy(
                    isLoading = true,
                    request = Request.FetchMoreData
                )
            }
        }

        is Event.ReceivedLoyaltyPoints -> copy(loyaltyPoints = event.points)
        // An error only stops the spinner. No new request is set, so loading is not retried here.
        Event.ReceivedError -> copy(isLoading = false)
        is Event.ReceivedMorePageData -> copy(
            isLoading = false,
            moreData = event.pageData,
            command = Command.CachePageData(event.pageData),
            request = Request.FetchLoyaltyPoints,
            isDataReceived = true  // Mark data as received
        )
        is Event.ReceivedFavorites -> copy(_favorites = event.products)

        is Event.TappedCallUs -> {
            // A blank number is treated like a missing one, which matches showCallUs.
            val callUs = moreData?.callUs
            if (!callUs.isNullOrBlank()) {
                copy(command = Command.OpenDialer(callUs))
            } else {
                this
            }
        }

        Event.TappedContactUs -> {
            val contactUs = moreData?.contactUs
            if (contactUs != null) {
                copy(command = Command.OpenLink(contactUs.linkWithSacoUrl))
            } else {
                this
            }
        }

        Event.TappedSupportChat -> {
            // This does not check the support chat link itself, only that page data is loaded.
            if (moreData != null)
                copy(command = Command.OpenLink(moreData.supportChat))
            else
                this
        }

        Event.TappedAboutUs -> {
            if (moreData != null)
                copy(command = Command.OpenLink(moreData.aboutUs))
            else
                this
        }

        is Event.TappedNewsAndPromos -> {
            if (moreData != null)
                copy(command = Command.OpenLink(moreData.newsAndPromos.linkWithSacoUrl))
            else
                this
        }

        is Event.TappedTermsAndConditions -> {
            val termsAndConditions = moreData?.termsAndConditions
            if (termsAndConditions != null) {
                copy(command = Command.OpenLink(termsAndConditions.linkWithSacoUrl))
            } else {
                this
            }
        }

        is Event.TappedPrivacyPolicy -> {
            val privacyPolicy = moreData?.privacyPolicy
            if (privacyPolicy != null) {
                copy(command = Command.OpenLink(privacyPolicy.linkWithSacoUrl))
            } else {
                this
            }
        }

        is Event.TappedFAQ -> copy(
            command = Command.OpenLink(
                Link(
                    uri = event.uri
                )
            )
        )

        // The PDF URL is fixed, so this works even before page data loads.
        Event.TappedVat -> copy(
            command = Command.DownloadPdf(
                "https://storefront.example/_ui/responsive/common/documents/VAT_Certificate.pdf"
            )
        )
    }

    /**
     * Only the one-shot fields are cleared, and all loaded data is kept.
     */
    override fun clearCommandAndRequest(): MoreState = copy(command = null, request = null)
}
