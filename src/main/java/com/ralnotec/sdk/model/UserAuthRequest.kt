/*
 * Optional contact details for an auth request, with a guest check and a field-by-field sameness
 * check.
 */
package com.ralnotec.sdk.model

import com.google.gson.annotations.SerializedName

internal data class UserAuthRequest(
    @SerializedName("countryCode") val countryCode: String?,
    @SerializedName("phone") val phone: String?,
    @SerializedName("email") val email: String?,
    @SerializedName("name") val name: String?
) {
    /**
     * A request is a guest when phone and email are both null or empty, whatever countryCode and
     * name hold.
     */
    fun isGuest(): Boolean {
        return this.phone.isNullOrEmpty() && email.isNullOrEmpty()
    }

    /**
     * All four fields must match, and null equals only null.
     */
    fun isSame(other: UserAuthRequest): Boolean {
        return this.countryCode == other.countryCode &&
                this.phone == other.phone &&
                this.email == other.email &&
                this.name == other.name
    }
}
