/*
 * Numeric version made of dot-separated parts, compared part by part as integers with missing
 * trailing parts counted as 0. Because equals delegates to compareTo, "1.2" and "1.2.0" are equal.
 */
package co.vellezo.offerwall.data

class Version(private val version: String) : Comparable<Version> {

    init {
        // Accepts only digit groups joined by single dots, such as "10.0.3"; anything else throws
        // IllegalArgumentException.
        require(version.matches(Regex("[0-9]+(\\.[0-9]+)*"))) { "Invalid version format" }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null) return false
        return other is Version && this.compareTo(other) == 0
    }

    override fun compareTo(other: Version): Int {
        val thisParts = significantParts(version)
        val thatParts = significantParts(other.version)

        val length = maxOf(thisParts.size, thatParts.size)
        for (i in 0 until length) {
            // The shorter version is padded with 0, and "1.10" against "1.9" compares 10 with 9
            // and returns 1.
            val thisPart = if (i < thisParts.size) thisParts[i].toInt() else 0
            val thatPart = if (i < thatParts.size) thatParts[i].toInt() else 0
            if (thisPart < thatPart) return -1
            if (thisPart > thatPart) return 1
        }
        return 0
    }

    // Splits on dots and drops trailing empty segments.
    private fun significantParts(value: String): List<String> {
        val parts = value.split(Regex("\\."))
        if (parts.isEmpty()) return emptyList()
        val lastSignificantIndex = parts.indexOfLast { it.isNotEmpty() }
        return if (lastSignificantIndex < 0) emptyList() else parts.subList(0, lastSignificantIndex + 1)
    }
}
