/*
 * Adds two scheduling flags to AdUnit and sets currentlyUsedAs to 2 after the base constructor has
 * reset it to -1; callers can still change it.
 */
package `in`.mellavo.admon.model

class AdUnitBanner : AdUnit {
    var loadScheduled = false
    var showScheduled = false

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
    ) : super(sequence, name, mediationAdType, adUnitId, trackP, trackG, psAdType, mediationSource) {
        currentlyUsedAs = 2
    }
}
