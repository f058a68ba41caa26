/*
 * Fixed account links, each pairing a display title with its web address.
 */
package sa.galretro.mobile.utils

import home.model.Link

enum class SacoLink(val link: Link) {
    SignUp(Link("Sign up", "https://www.shop.example/customer/account/create/")),
    ResetPassword(Link("Reset password", "https://www.shop.example/customer/account/forgotpassword/"))
}
