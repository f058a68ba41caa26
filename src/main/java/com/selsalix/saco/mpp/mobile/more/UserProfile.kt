/*
 * Serializable user profile with optional customer, wallet and membership-card fields, plus
 * initials and full name computed from name and surname.
 */
package com.selsalix.saco.mpp.mobile.more

import kotlinx.serialization.Serializable

@Serializable
data class UserProfile(
    val customerId: String? = "",
    val name: String,
    val surname: String,
    val email: String = "",
    val digitalWalletBalance: String? = null,
    val digitalWalletBarcode: String? = null,
    val membershipCardId: String? = null,
    val membershipCardBarcode: String? = null,
) {
    /**
     * An empty name part becomes a space, so name "Ann" with an empty surname gives "A ".
     */
    val initials: String get() = "${name.firstOrNull() ?: ' '}${surname.firstOrNull() ?: ' '}"
    val fullName: String get() = "$name $surname"
}
