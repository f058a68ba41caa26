/*
 * Describes each backend endpoint the app calls as one value of a closed type, fixing the HTTP
 * method, a relative path, ordered query pairs and an optional body. Endpoints without parameters
 * are singleton objects, and endpoints with inputs are data classes that build their path, query
 * or body from constructor arguments. Data-class equality and hashing use only those arguments.
 * Several paths are shared by more than one entry and are told apart only by method, so method and
 * path together identify an endpoint.
 */
package sa.galretro.mobile.mpp.api

import cart.AddBundleToCartRequest
import cart.ApplyDiscountBody
import cart.DeliveryMethodId
import cart.GiftCardRequest
import cart.QitafBody
import cart.SetInstallmentBody
import cart.SetQitafPhoneBody
import cart.TamaraRequest
import cart.UpdateProductBody

import com.selsalix.saco.mpp.mobile.login.SocialLoginRequest
import com.selsalix.saco.mpp.mobile.reset.ChangePasswordRequest

import io.ktor.http.HttpMethod

import login.RefreshToken

import more.ContactUsRequest
import more.favorites.AddFavoriteRequestBody
import more.loyalty.earn.LoyaltyEarnResponse
import more.notification.NotificationEditModel
import more.profile.UpdateUserProfileBody
import more.settings.addPaymentCard.PaymentCardModel
import more.settings.addresses.addOrEditAddress.NewAddressModel
import more.settings.paymentCards.PaymentCard

import product.api.NotifyMeBody
import product.api.RemoveNotificationBody
import product.model.AddReviewRequest

import reset.ResetPasswordRequest

import sa.galretro.mobile.mpp.api.auth.RegisterTokenBody
import sa.galretro.mobile.mpp.cart.AddToCartRequest
import sa.galretro.mobile.mpp.login.LoginRequest
import sa.galretro.mobile.mpp.more.rewards.RegisterAnnexBody
import sa.galretro.mobile.mpp.signup.RegistrationRequest

/**
 * Because the class is sealed, a `when` over RequestSpec can be exhaustive, so adding a subclass
 * makes such `when` expressions fail to compile until they handle it. Query entries are a list of
 * pairs, not a map, so their order is kept and a key may repeat. Body is typed Any?, so the
 * compiler does not check what is passed. Every entry that takes no body leaves it null.
 */
sealed class RequestSpec(
    val method: HttpMethod,
    val path: String,
    val query: List<Pair<String, String>> = emptyList(),
    val filterQuery: List<Pair<String, String>> = emptyList(),
    val body: Any? = null
) {

    /**
     * Each object is one shared instance, so every use compares equal by identity.
     */
    object GetOnboardingContent : RequestSpec(HttpMethod.Get, "onboarding/content")
    object GetAppUpdate : RequestSpec(HttpMethod.Get, "onboarding/app-update")

    object GetHomeContent : RequestSpec(HttpMethod.Get, "home/content")
    object GetBrands : RequestSpec(HttpMethod.Get, "brand/content")
    object GetOffersPageContent : RequestSpec(HttpMethod.Get, "offers/content")
    /**
     * The id is inserted into the path exactly as given, e.g. id "42" gives
     * offers/suboffer/42/content.
     */
    data class GetSubOffer(val id: String) : RequestSpec(HttpMethod.Get, "offers/suboffer/${id}/content")

    /**
     * Equality follows registrationBody, so two SignUp values with equal bodies are equal.
     */
    data class SignUp(val registrationBody: RegistrationRequest) : RequestSpec(
        HttpMethod.Post,
        "auth/register",
        body = registrationBody
    )

    data class RemindPassword(val email: String) : RequestSpec(HttpMethod.Get, "auth/remind-password/$email")
    data class ChangePassword(val changePasswordBody: ChangePasswordRequest) :
        RequestSpec(HttpMethod.Post, "auth/change-password", body = changePasswordBody)

    data class ResetPassword(val resetPasswordBody: ResetPasswordRequest) :
        RequestSpec(HttpMethod.Post, "auth/reset-password", body = resetPasswordBody)

    data class Login(val loginBody: LoginRequest) :
        RequestSpec(HttpMethod.Post, "auth/login", body = loginBody)

    /**
     * Sends the refresh token as the POST body to auth/refresh-token.
     */
    data class GetAccessToken(val refreshToken: RefreshToken) : RequestSpec(
        HttpMethod.Post,
        "auth/refresh-token",
        body = refreshToken
    )

    data class LoginSocial(val socialLoginBody: SocialLoginRequest) : RequestSpec(
        HttpMethod.Post,
        "auth/login-social",
        body = socialLoginBody
    )

    /**
     * Posts the push token body to auth/push-notification.
     */
    data class RegisterToken(val registerTokenBody: RegisterTokenBody) : RequestSpec(
        HttpMethod.Post,
        "auth/push-notification",
        body = registerTokenBody

    )

    object SearchSuggestions : RequestSpec(HttpMethod.Get, "search/suggestions")
    /**
     * Limit is turned into text for perPage, and the pairs keep this order. For example,
     * Search("shoe", 10) gives perPage=10 then query=shoe.
     */
    data class Search(val text: String, val limit: Int) : RequestSpec(
        HttpMethod.Get,
        "search",
        query = listOf(
            Pair("perPage", limit.toString()),
            Pair("query", text)
        )
    )

    object GetMorePageContent : RequestSpec(HttpMethod.Get, "more/content")

    data class GetProductDetails(val productId: String) :
        RequestSpec(HttpMethod.Get, "product/${productId}/details")

    data class GetProductRelatedItems(val productId: String) :
        RequestSpec(HttpMethod.Get, "product/${productId}/details/reference")

    data class GetProductDescription(val productId: String) :
        RequestSpec(HttpMethod.Get, "product/${productId}/description")

    data class GetProductHowTo(val productId: String) :
        RequestSpec(HttpMethod.Get, "product/${productId}/how-to")

    data class GetProductSpecifications(val productId: String) :
        RequestSpec(HttpMethod.Get, "product/${productId}/specification")

    data class GetProductReviews(val productId: String) :
        RequestSpec(HttpMethod.Get, "product/${productId}/reviews")

    data class AddReview(val addReviewRequest: AddReviewRequest) :
        RequestSpec(HttpMethod.Post, "product/reviews/add", body = addReviewRequest)


    /**
     * All three pairs are always added, so an empty status is still sent as status with an empty
     * value. For example, GetOrders(1, 20, "open") gives page=1, perPage=20, status=open.
     */
    data class GetOrders(val page: Int, val perPage: Int, val status: String) :
        RequestSpec(
            HttpMethod.Get,
            "more/orders",
            query = listOf(
                "page" to page.toString(),
                "perPage" to perPage.toString(),
                "status" to status
            )
        )

    data class GetOrderDetails(val orderId: String) :
        RequestSpec(HttpMethod.Get, "more/orders/$orderId")

    /**
     * Only the page number is sent, and no page size is set here.
     */
    data class GetNewsAndPromos(val page: Int) :
        RequestSpec(HttpMethod.Get, "more/news-and-promos", query = listOf("page" to page.toString()))

    data class ContactUs(val contactUs: ContactUsRequest) :
        RequestSpec(HttpMethod.Post, "more/contact-us", body = contactUs)


    object GetContactInfo : RequestSpec(HttpMethod.Get, "more/contact-info")
    object GetPoints : RequestSpec(HttpMethod.Get, "more/points")
    object GetStores : RequestSpec(HttpMethod.Get, "store-finder")


    /**
     * Uses PATCH on the same path that GetProfile reads with GET.
     */
    data class UpdateProfile(val request: UpdateUserProfileBody) :
        RequestSpec(HttpMethod.Patch, "user/profile", body = request)

    object GetProfile : RequestSpec(HttpMethod.Get, "user/profile")
    object GetLoyaltyPoints : RequestSpec(HttpMethod.Get, "user/loyalty")
    object GetLoyaltyTier : RequestSpec(HttpMethod.Get, "user/currenttier")
    object GetDigitalWalletBalance : RequestSpec(HttpMethod.Get, "user/digital-wallet-balance")
    object GetNotificationSettings : RequestSpec(HttpMethod.Get, "user/notification-settings")
    /**
     * Shares its path with GetNotificationSettings, and PATCH versus GET is the only difference.
     */
    data class SetNotificationSettings(val request: NotificationEditModel) :
        RequestSpec(HttpMethod.Patch, "user/notification-settings", body = request)


    /**
     * The list path is plural, while adding, deleting and updating use the singular
     * user/payment-card.
     */
    object GetPaymentCards : RequestSpec(HttpMethod.Get, "user/payment-cards")
    data class AddCreditCard(val request: PaymentCardModel) :
        RequestSpec(HttpMethod.Post, "user/payment-card", body = request)

    /**
     * Sends no body, because the card is named only by the id in the path.
     */
    data class DeletePaymentCard(val id: String) :
        RequestSpec(HttpMethod.Delete, "user/payment-card/$id")

    data class UpdatePaymentCard(val card: PaymentCard) :
        RequestSpec(HttpMethod.Patch, "user/payment-card", body = card)


    /**
     * The email is used as the last path segment of a DELETE with no body.
     */
    data class DeleteProfile(val customerEmail: String) :
        RequestSpec(HttpMethod.Delete, "user/delete/$customerEmail")

    object GetCartInfo : RequestSpec(HttpMethod.Get, "cart")


    object GetPaymentOptions : RequestSpec(HttpMethod.Get, "cart/payments")


    /**
     * SetInstallments and DeleteInstallments share this path and differ only by method.
     */
    data class SetInstallments(val requestBody: SetInstallmentBody) :
        RequestSpec(HttpMethod.Post, "cart/payment/installments", body = requestBody)

    object DeleteInstallments : RequestSpec(HttpMethod.Delete, "cart/payment/installments")

    data class AddToCart(val request: AddToCartRequest) : RequestSpec(
        HttpMethod.Post,
        "cart/add",
        body = request,
    )

    data class AddBundleToCart(val request: AddBundleToCartRequest) : RequestSpec(
        HttpMethod.Post,
        "cart/entrygroups/add",
        body = request,
    )

    /**
     * The Int id is placed in the path, and the segment is the singular entrygroup, unlike
     * entrygroups/add used for adding.
     */
    data class RemoveBundleFromCart(val id: Int) : RequestSpec(
        HttpMethod.Delete,
        "cart/entrygroup/remove/$id",
    )


    data class SetTamara(val request: TamaraRequest) : RequestSpec(
        HttpMethod.Post,
        "cart/payments/tamara",
        body = request,
    )


    /**
     * Passing body = null explicitly matches the default.
     */
    object GetTitles : RequestSpec(
        HttpMethod.Get,
        "user/titles",
        body = null,
    )


    data class UpdateCart(val request: UpdateProductBody) : RequestSpec(
        HttpMethod.Post,
        "cart/update",
        body = request
    )

    /**
     * The entry is chosen by an Int id in the path, with no body.
     */
    data class RemoveProductFromCart(val id: Int) :
        RequestSpec(HttpMethod.Delete, "cart/remove/$id")

    /**
     * These removals send DELETE with no body. The discount, gift, loyalty and qitaf removals
     * reuse the paths their apply entries POST to, while the digital wallet uses separate
     * removeDigitalWallet and addDigitalWallet paths.
     */
    object RemoveDiscount : RequestSpec(HttpMethod.Delete, "cart/discount")
    object RemoveDigitalWallet : RequestSpec(HttpMethod.Delete, "cart/removeDigitalWallet")
    object RemoveGifts : RequestSpec(HttpMethod.Delete, "cart/gift")
    object RemoveLoyalty : RequestSpec(HttpMethod.Delete, "cart/loyalty")
    object RemoveQitaf : RequestSpec(HttpMethod.Delete, "cart/qitaf")
    object GetUserAddresses : RequestSpec(HttpMethod.Get, "user/addresses")
    object GetUserAddressesOptions : RequestSpec(HttpMethod.Get, "user/addresses-options")
    object GetStoreAddressesForCart : RequestSpec(HttpMethod.Get, "cart/store-addresses")

    /**
     * The same ApplyDiscountBody type is also the body for ApplyLoyaltyPoints and ApplyMerit, and
     * each of them goes to its own path.
     */
    data class ApplyDiscount(val discount: ApplyDiscountBody) : RequestSpec(
        HttpMethod.Post,
        "cart/discount",
        body = discount,
    )

    /**
     * This POST carries no body, so the path alone applies the wallet.
     */
    object ApplyDigitalWallet :
        RequestSpec(
            HttpMethod.Post,
            "cart/addDigitalWallet",
        )

    data class ApplyGiftCard(val requestBody: GiftCardRequest) : RequestSpec(
        HttpMethod.Post,
        "cart/gift",
        body = requestBody,
    )

    data class ApplyLoyaltyPoints(val discount: ApplyDiscountBody) : RequestSpec(
        HttpMethod.Post,
        "cart/loyalty",
        body = discount,
    )

    /**
     * The underscore-named property is the POST body, and equality follows it like any other
     * data-class property.
     */
    data class ApplyMerit(val _body: ApplyDiscountBody) : RequestSpec(
        HttpMethod.Post,
        "cart/merit",
        body = _body
    )

    /**
     * Unlike the fixed-path removals above, the merit code to remove is part of the path.
     */
    data class RemoveMerit(val code: String) :RequestSpec(
        HttpMethod.Delete,
        "cart/merit/$code",
    )


    /**
     * Posts the phone body to cart/qitaf/otp, which is a separate path from cart/qitaf that
     * ApplyQitaf uses.
     */
    data class SetQitafPhoneNumber(val phoneNumber: SetQitafPhoneBody) :
        RequestSpec(HttpMethod.Post, "cart/qitaf/otp", body = phoneNumber)

    /**
     * The body parameter is nullable, and when it is null this entry carries no body, the same as
     * the default.
     */
    data class ApplyQitaf(val qitafBody: QitafBody?) : RequestSpec(
        HttpMethod.Post,
        "cart/qitaf",
        body = qitafBody
    )

    /**
     * UpdateShipping and UpdateDeliveryMethods build the same POST to cart/delivery with the same
     * body type. Being different classes, they never compare equal. GetDeliveryOptions reads the
     * same path with GET.
     */
    data class UpdateShipping(val deliveryMethodId: DeliveryMethodId) : RequestSpec(
        HttpMethod.Post,
        "cart/delivery",
        body = deliveryMethodId,
    )

    /**
     * IdBody is not imported, so it resolves from this package.
     */
    data class SelectPaymentCard(val paymentCard: IdBody) : RequestSpec(
        HttpMethod.Post,
        "cart/payment-card",
        body = paymentCard
    )

    /**
     * PerPage defaults to 20, but filters has no default and follows it. To skip perPage, callers
     * must name filters. All filter pairs are passed through toFilters and sent as one query value
     * after page and perPage. For example, categoryId "c1" and page 2 give category/c1/products
     * with page=2, perPage=20.
     */
    data class GetProductsForCategory(
        val categoryId: String,
        val page: Int,
        val perPage: Int = 20,
        val filters: List<Pair<String, String>>
    ) :
        RequestSpec(
            HttpMethod.Get,
            path = "category/${categoryId}/products",
            query = listOf(
                Pair("page", "$page"),
                Pair("perPage", "$perPage"),
                Pair("query", toFilters(filters))
            )
        )

    /**
     * Mirrors GetProductsForCategory under brand/{brandId}/products with the same query order and
     * default page size.
     */
    data class GetProductsForBrand(
        val brandId: String,
        val page: Int,
        val perPage: Int = 20,
        val filters: List<Pair<String, String>>
    ) :
        RequestSpec(
            HttpMethod.Get,
            path = "brand/${brandId}/products",
            query = listOf(
                Pair("page", "$page"),
                Pair("perPage", "$perPage"),
                Pair("query", toFilters(filters))
            )
        )

    /**
     * The params string is sent unchanged as the query value. GetFiltersForCategory hits the same
     * path with no query.
     */
    data class GetFiltersForCategoryWithQuery(val categoryId: String, val params: String) :
        RequestSpec(
            HttpMethod.Get,
            path = "category/${categoryId}/filters",
            query = listOf(Pair("query", params))
        )

    data class GetFiltersForCategory(val categoryId: String) :
        RequestSpec(
            HttpMethod.Get,
            "category/${categoryId}/filters",
        )

    data class GetFiltersForBrand(val brandId: String) :
        RequestSpec(
            HttpMethod.Get,
            "brand/${brandId}/filters",
        )

    /**
     * The cart id is part of the path, and the order is looked up with a GET.
     */
    data class GetOrderIDFromCart(val cartId: String) : RequestSpec(
        HttpMethod.Get,
        "more/orders/fromcart/$cartId",
    )

    /**
     * Submitting the order is a GET with no body.
     */
    object SubmitOrder : RequestSpec(HttpMethod.Get, "cart/submit-order")
    object GetCartSize : RequestSpec(HttpMethod.Get, "cart/size")
    object GetDeliveryOptions : RequestSpec(HttpMethod.Get, "cart/delivery")
    object GetDeliveryTypes : RequestSpec(HttpMethod.Get, "cart/delivery-types")

    data class DeleteAddress(val id: String) : RequestSpec(HttpMethod.Delete, "user/address/$id")
    /**
     * The id picks the address in the path, and the new contents go in the PATCH body.
     * DeleteAddress uses the same path with DELETE.
     */
    data class UpdateUserAddress(val id: String, val address: NewAddressModel) :
        RequestSpec(HttpMethod.Patch, "user/address/$id", body = address)

    data class UpdateDeliveryMethods(val deliveryMethodId: DeliveryMethodId) : RequestSpec(
        HttpMethod.Post,
        "cart/delivery",
        body = deliveryMethodId
    )

    data class AddNewUserAddress(val address: NewAddressModel) :
        RequestSpec(HttpMethod.Post, "user/address", body = address)

    /**
     * Takes the same body type as AddNewUserAddress but posts it to the cart's delivery address
     * path instead of the user's.
     */
    data class AddAnonymousCartDeliveryAddress(val address: NewAddressModel) :
        RequestSpec(HttpMethod.Post, "cart/address/delivery", body = address)

    data class ProductStores(val id: String) :
        RequestSpec(HttpMethod.Get, "product/${id}/stores")

    object GiftCardInfo : RequestSpec(HttpMethod.Get, "giftcardinfo/content")
    object GiftCards : RequestSpec(HttpMethod.Get, "giftcardinfo/products")
    /**
     * Takes the same GiftCardRequest body as ApplyGiftCard but posts to cart/giftcardbalance.
     */
    data class GiftCardRemainingBalance(val requestBody: GiftCardRequest) : RequestSpec(
        HttpMethod.Post,
        "cart/giftcardbalance",
        body = requestBody,
    )

    object GetCategories : RequestSpec(HttpMethod.Get, "category/categories")


    object GetFavorites : RequestSpec(HttpMethod.Get, "wishlist")


    /**
     * The product id in the path selects the wishlist entry, and no body is sent.
     */
    data class RemoveFavorite(val productId: String) : RequestSpec(
        HttpMethod.Delete,
        "wishlist/remove/$productId",
    )

    data class AddFavorite(val addFavoriteRequestBody: AddFavoriteRequestBody) : RequestSpec(
        HttpMethod.Post,
        "wishlist/add",
        body = addFavoriteRequestBody,
    )

    /**
     * Create and update both use POST with the same body type and differ only in path.
     */
    data class RegisterAnnexUser(val registerAnnexBody: RegisterAnnexBody) : RequestSpec(
        HttpMethod.Post,
        "annex/create",
        body = registerAnnexBody
    )

    data class UpdateAnnexUser(val registerAnnexBody: RegisterAnnexBody) : RequestSpec(
        HttpMethod.Post,
        "annex/update",
        body = registerAnnexBody
    )

    data class GetAnnexDetails(val id: String) : RequestSpec(
        HttpMethod.Get,
        "annex/details/$id",
    )

    /**
     * The id goes in the path and the page in the query, e.g. id "7", page 3 gives
     * annex/activity/7 with page=3.
     */
    data class GetAnnexActivity(val id: String, val page: Int) : RequestSpec(
        HttpMethod.Get,
        "annex/activity/$id",
        query = listOf("page" to page.toString())
    )

    /**
     * A LoyaltyEarnResponse value is sent back as the POST body.
     */
    data class SendAnnexAction(val loyaltyEarnResponse: LoyaltyEarnResponse) : RequestSpec(
        HttpMethod.Post,
        "annex/points",
        body = loyaltyEarnResponse
    )

    /**
     * The path starts with users, unlike the user prefix of the other account entries, and perPage
     * defaults to 20.
     */
    data class GetReturns(val page: Int, val perPage: Int = 20) :
        RequestSpec(
            HttpMethod.Get,
            path = "users/returns",
            query = listOf(
                Pair("page", "$page"),
                Pair("perPage", "$perPage"),
            )
        )

    data class NotifyMe(val requestBody: NotifyMeBody) : RequestSpec(
        HttpMethod.Post,
        "productinterests/add",
        body = requestBody
    )

    /**
     * Removal is a POST with a body, not a DELETE, and it mirrors NotifyMe's body-based add.
     */
    data class RemoveNotifyMe(val requestBody: RemoveNotificationBody) : RequestSpec(
        HttpMethod.Post,
        "productinterests/remove",
        body = requestBody
    )

    /**
     * Lists product interests one page at a time, with page and perPage in that order and perPage
     * defaulting to 20.
     */
    data class GetInterests(val page: Int, val perPage: Int = 20) : RequestSpec(
        HttpMethod.Get,
        "productinterests",
        query = listOf(
            Pair("page", "$page"),
            Pair("perPage", "$perPage"),
        )
    )
}
