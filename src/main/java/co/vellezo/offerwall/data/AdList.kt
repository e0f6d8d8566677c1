/*
 * Holds one ad list response: its ads, tabs and tags.
 */
package co.vellezo.offerwall.data

data class AdList(
	val ads: List<Ad>,
	val tabs: List<Tab>,
	val tags: List<Tag>
)
