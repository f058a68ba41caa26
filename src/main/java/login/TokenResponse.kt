package login

/** The refresh call answers with the same token payload as a log-in. */
typealias TokenResponse = com.selsalix.saco.mpp.mobile.login.LoginResponse
