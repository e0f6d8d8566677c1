/*
 * Wraps one Policy value as a result.
 */
package co.vellezo.offerwall.data

data class PolicyResult(
    val policy: Policy
)
