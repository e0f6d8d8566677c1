/*
 * Holds a single text content string for a policy.
 */
package co.vellezo.offerwall.data

data class Policy(
    val content: String
)
