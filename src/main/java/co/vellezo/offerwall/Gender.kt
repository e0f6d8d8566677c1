/*
 * Maps stored gender strings to Gender, falling back to UNKNOWN for any unmatched string.
 */
package co.vellezo.offerwall

enum class Gender(val value: String) {
    UNKNOWN("other"),
    MALE("man"),
    FEMALE("woman");

    companion object {
        fun fromValue(value: String): Gender {
            return values().find({ it.value == value }) ?: UNKNOWN
        }
    }
}
