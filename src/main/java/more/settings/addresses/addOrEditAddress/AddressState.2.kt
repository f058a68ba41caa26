package more.settings.addresses.addOrEditAddress

/**
 * Kept as the String "-1", so comparisons with address ids must use this text, not a number.
 */
const val GUEST_USER_ADDRESS_ID = "-1"
