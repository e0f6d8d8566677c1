/*
 * A tag an offer can carry, referred to by id from Ad.tagIds; every field has a default so Gson
 * can build it empty.
 */
package co.vellezo.offerwall.data

data class Tag(val id: Int = 0, val name: String = "", val slug: String = "")
