/*
 * Adds nothing to AdUnit: it passes all eight constructor values through, and its private no-arg
 * constructor blocks default creation.
 */
package `in`.mellavo.admon.model

class AdUnitRv : AdUnit {

    private constructor() : super()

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
