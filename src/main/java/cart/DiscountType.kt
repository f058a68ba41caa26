/*
 * Discount kinds, each of which CartViewModel maps to its apply and remove endpoints.
 */
package cart

enum class DiscountType {
    Coupon, Loyalty, Gift, Merit, DigitalWallet, QitafOtp, QitafPhoneNumber
}
