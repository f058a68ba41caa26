package sa.galretro.mobile.mpp.orders

import kotlinx.serialization.Serializable

/**
 * Order price breakdown.
 */
@Serializable
data class OrderPrice(
    val subtotal: String,
    val vat: String,
    val deliveryCost: String? = null,
    val discount: String? = null,
    val total: String,
    val remainingAmount: String? = null,
    val totalWithoutVat: String? = null
)
