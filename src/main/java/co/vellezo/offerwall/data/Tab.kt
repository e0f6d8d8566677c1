/*
 * A tab of the offer list: a display name, empty by default, and an optional slug that Ad.tabSlugs
 * can match.
 */
package co.vellezo.offerwall.data

data class Tab(val name: String = "", val slug: String? = null)
