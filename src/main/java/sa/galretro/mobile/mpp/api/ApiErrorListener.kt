/*
 * Receives API failures, either as an ErrorResponse object or as a bare integer code.
 */
package sa.galretro.mobile.mpp.api

interface ApiErrorListener {
    fun onApiErrorReceived(error: ErrorResponse)
    fun onApiErrorCodeReceived(errorCode : Int)
}
