/*
 * Reward type with an id, name, priority and unit. It is written to a JSON string by concatenation
 * and read back through org.json, and both directions use the shared FIELD_* key names.
 */
package co.vellezo.offerwall.data

import org.json.JSONException
import org.json.JSONObject

data class RewardType( var id: Int, var name: String, var priority:Int, var unit:String) {

    /**
     * True when the name and the unit are the same string.
     */
    fun isUnitOnly(): Boolean = name == unit

    fun toJsonString(): String {
        return "{" +
                "\"${FIELD_ID}\":${id}," +
                "\"${FIELD_NAME}\":\"${name}\"," +
                "\"${FIELD_PRIORITY}\":${priority}," +
                "\"${FIELD_UNIT}\":\"${unit}\"" +
                "}"
    }

    companion object {
        const val FIELD_ID = "id"
        const val FIELD_NAME = "name"
        const val FIELD_PRIORITY = "priority"
        const val FIELD_UNIT = "unit"

        @Throws(
            JSONException::class
        )
        fun fromJson(jsonStr: String): RewardType? {
            val jsonObj = JSONObject(jsonStr)
            // A missing key gives null, while a malformed string or a value of the wrong type
            // throws JSONException.
            return if (jsonObj.has(FIELD_ID) && jsonObj.has(FIELD_NAME) && jsonObj.has(FIELD_PRIORITY) && jsonObj.has(FIELD_UNIT)) {
                val id = jsonObj.getInt(FIELD_ID)
                val name = jsonObj.getString(FIELD_NAME)
                val priority = jsonObj.getInt(FIELD_PRIORITY)
                val unit = jsonObj.getString(FIELD_UNIT)

                RewardType( id, name, priority, unit)
            } else {
                null
            }
        }
    }
}
