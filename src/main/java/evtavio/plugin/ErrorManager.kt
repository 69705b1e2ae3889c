/*
 * Turns the status code of a failed ad request into a reason string, reports it through an
 * EvtavioPlugin and records a matching AdStatus in AdRepository2. The frequency-cap code saves
 * FREQUENCY_CAP_REACHED, the no-content code saves NO_AD_AVAILABLE, and unauthorized, bad-request
 * and not-found codes all save FAILED. logError separately writes the code and message to the
 * debug log.
 */
package evtavio.plugin

import app.ads.model.AdRequestCustomResults
import evtavio.ads.Util as EvtavioUtil
import evtavio.ads.HttpStatus
import types.AdStatus
import kotlinx.coroutines.launch
import evtavio.repository.AdRepository2

/**
 * Helper class to Handle AdError and log
 * */
class ErrorManager {
    
    /**
     * One plugin instance is held per ErrorManager and used for every failure notice it sends.
     */
    private val sdk: EvtavioPlugin = EvtavioPlugin()
    
    /**
     * Method to log the error based on the response code */
    fun  handleAdErrors(code: Int, msg: String?) {
        // A code matching none of the five HttpStatus constants produces no notice and no saved
        // result.
        if (code == HttpStatus.tooManyRequests) {
            sdk.notifyAdRequestFailed("FREQUENCY_CAP_REACHED")
            // Each save runs in a new scope on Dispatchers.Default that is bound to no caller, so
            // it finishes after handleAdErrors returns and is not cancelled with the caller.
            kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.Dispatchers.Default).launch {
                AdRepository2.saveResult(
                    AdRequestCustomResults(requestResult = AdStatus.FREQUENCY_CAP_REACHED)
                )
            }
        } else if (code == HttpStatus.noContent) {
            sdk.notifyAdRequestFailed("NO_AD_AVAILABLE")
            kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.Dispatchers.Default).launch {
                // The no-content case goes through saveNoAdResult rather than saveResult or
                // saveFailure.
                AdRepository2.saveNoAdResult(
                    AdRequestCustomResults(requestResult = AdStatus.NO_AD_AVAILABLE)
                )
            }

        } else if (code == HttpStatus.unauthorized) {
            // The unauthorized, bad-request and not-found branches differ only in the reason
            // string; each saves the same FAILED status through saveFailure.
            sdk.notifyAdRequestFailed("INCORRECT_API")
            kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.Dispatchers.Default).launch {
                AdRepository2.saveFailure(
                    AdRequestCustomResults(requestResult = AdStatus.FAILED)
                )
            }
            
        } else if (code == HttpStatus.badRequest) {
            sdk.notifyAdRequestFailed("INVALID_REQUEST_BODY")
            kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.Dispatchers.Default).launch {
                AdRepository2.saveFailure(
                    AdRequestCustomResults(requestResult = AdStatus.FAILED)
                )
            }
            
        } else if (code == HttpStatus.notFound) {
            sdk.notifyAdRequestFailed("AD_NOT_FOUND")
            kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.Dispatchers.Default).launch {
                AdRepository2.saveFailure(
                    AdRequestCustomResults(requestResult = AdStatus.FAILED)
                )
            }
        }
    }
    
    
    /**
     * Function to log errors
     * */
    fun logError(code: Int, msg: String?) {
        // With code 404 and message "Not found" the logged line is "404 - Not found"; a null or
        // empty message logs just "404".
        if (!msg.isNullOrEmpty()) {
            EvtavioUtil.logDebug(EvtavioUtil.errorTag, code.toString() + " - " + msg)
        } else EvtavioUtil.logDebug(EvtavioUtil.errorTag, code.toString())
    }
}
