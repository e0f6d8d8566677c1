/*
 * Records a total count and a current count.
 */
package co.vellezo.offerwall.data

data class Progress( val totalCount : Int, val currentCount: Int )
