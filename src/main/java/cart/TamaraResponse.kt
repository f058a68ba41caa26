/*
 * Serializable answer to SetTamara, holding only a checkout URL inside TamaraCheckoutDetails.
 */
package cart

import kotlinx.serialization.Serializable

@Serializable
data class TamaraResponse(val tamaraCheckoutDetails: TamaraCheckoutDetails) {
    @Serializable
    data class TamaraCheckoutDetails(val checkoutUrl: String)
}
