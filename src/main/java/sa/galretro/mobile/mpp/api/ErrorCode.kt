/*
 * Fixed set of named error cases, declared as a plain enum with no attached values.
 */
package sa.galretro.mobile.mpp.api

enum class ErrorCode {
    NotRegistered,
    EmailAlreadyUsed,
    NotFoundById,
    WrongUsernameOrPassword,
    FacebookError,
    NameRequired,
    EmailRequired,
    SurnameRequired,
    PaymentFailed,
    Generic
}
