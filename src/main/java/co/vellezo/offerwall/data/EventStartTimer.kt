package co.vellezo.offerwall.data

import java.text.SimpleDateFormat

data class EventStartTimer(
	val timerTime: String,
	var alertMessage : String?
) {
	// Always derived from timerTime; a value given to the setter is not read back.
	var timer: Long = 0L
		get() {
			return try {
				// Z expects an RFC 822 offset such as +0900. Text that fails to parse gives 0.
				val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
				val parsedDate = format.parse(timerTime)
				parsedDate.time
			} catch (e: Exception) {
				0L
			}
		}
}
