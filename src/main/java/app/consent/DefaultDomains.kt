/*
 * Builds a fresh UsercentricsDomains whose five arguments are all empty strings.
 */
package app.consent

import com.usercentrics.sdk.UsercentricsDomains

object DefaultDomains {

    fun emptyDomains() = UsercentricsDomains("", "", "", "", "")
}
