package com.ralnotec.sdk.model

/**
 * The data of update-device-info's answer; the SDK reads only the envelope's success, no field of it.
 */
class GenericResponseData
