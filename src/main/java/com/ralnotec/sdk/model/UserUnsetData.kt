package com.ralnotec.sdk.model

/**
 * The data of user/unset's answer; the SDK reads only the envelope's success, no field of it.
 */
class UserUnsetData
