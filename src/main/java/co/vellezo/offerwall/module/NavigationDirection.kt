/*
 * Maps a raw string to a direction by exact, case-sensitive match, so "vertical" yields UNKNOWN.
 */
package co.vellezo.offerwall.module

enum class NavigationDirection(val value: String) {
    UNKNOWN("unknown"),
    VERTICAL("VERTICAL"),
    HORIZONTAL("HORIZONTAL");

    companion object {
        fun fromValue(value: String): NavigationDirection {
            values().forEach {
                if (it.value == value) return it
            }
            return UNKNOWN
        }
    }
}
