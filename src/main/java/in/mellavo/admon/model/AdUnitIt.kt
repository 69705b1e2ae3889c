/*
 * Adds a second retry counter to AdUnit, kept apart from retryAttempt and changed only by its own
 * inc and reset methods; the private no-arg constructor blocks default creation.
 */
package `in`.mellavo.admon.model

class AdUnitIt : AdUnit {
    var reloadBucketRetryAttempt: Int = 0
        private set

    private constructor() : super()

    fun incReloadBucketRetryAttempt() {
        this.reloadBucketRetryAttempt += 1
    }

    fun resetReloadBucketRetryAttempt() {
        this.reloadBucketRetryAttempt = 0
    }


    constructor(
        sequence: Int,
        name: String,
        mediationAdType: Int,
        adUnitId: String,
        trackP: String,
        trackG: String,
        psAdType: Int,
        mediationSource: Int
    ) : super(sequence, name, mediationAdType, adUnitId, trackP, trackG, psAdType, mediationSource) {}
}
