/*
 * Age range whose defaults, Int.MIN_VALUE to Int.MAX_VALUE, leave it unbounded.
 */
package co.vellezo.offerwall.data

data class AgeFilter(
	var from: Int = Int.MIN_VALUE,
	var to: Int = Int.MAX_VALUE
)
