package co.vellezo.offerwall.data

import java.text.SimpleDateFormat

data class EventEndTimer(
	val timerTime: String
) {
	// Always derived from timerTime; a value given to the setter is not read back.
	var timer: Long = 0L
		get() {
			return try {
				val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
				val parsedDate = format.parse(timerTime)
				parsedDate.time
			} catch (e: Exception) {
				// Any failure to parse returns 0 instead of throwing an exception.
				0L
			}
		}
}
