/*
 * Suspending lookup of a rule set and a location for a controller ID; either may be null.
 */
package consent.ruleset

import com.usercentrics.sdk.v2.location.data.UsercentricsLocation
import com.usercentrics.sdk.v2.ruleset.data.RuleSet

internal interface RuleSetLoader {

    suspend fun loadRuleSet(controllerId: String): Pair<RuleSet?, UsercentricsLocation?>
}
