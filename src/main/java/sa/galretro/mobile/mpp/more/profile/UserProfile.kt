package sa.galretro.mobile.mpp.more.profile

import kotlinx.serialization.Serializable

/**
 * Missing email decodes as empty string and missing wallet or card fields as null; customerId,
 * name, surname and phoneNumber are required.
 */
@Serializable
data class UserProfile(
    val customerId: String,
    val name: String,
    val surname: String,
    val email: String = "",
    val phoneNumber: String,
    // Digital wallet: balance as string and its barcode number
    val digitalWalletBalance: String? = null,
    val digitalWalletBarcode: String? = null,
    // Membership card: card ID and barcode number
    val membershipCardId: String? = null,
    val membershipCardBarcode: String? = null
) {
    /**
     * Always two characters; an empty name or surname gives a space, so "" and "Lee" yield " L".
     */
    val initials: String get() = "${name.firstOrNull() ?: ' '}${surname.firstOrNull() ?: ' '}"
    /**
     * An empty surname leaves a trailing space.
     */
    val fullName: String get() = "$name $surname"
}
