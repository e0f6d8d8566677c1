/*
 * Keeps user and reward values in its own private SharedPreferences file through a singleton held
 * in the companion object. The access rules match the launch-time store: initialize must run
 * first, because setters use !! and throw until then, while getters return null or the given
 * default. All access is keyed by the Field enum, and each map round-trips through a JSON string
 * stored under one key.
 */
package co.vellezo.offerwall

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds user profile, reward total and expiry times in "co.vellezo.prefs", separate from
 * CorePreferenceManager's file.
 */
class PreferenceManager {
    companion object {
        var PREFS_FILENAME = "co.vellezo.prefs"
            private set

        @Volatile
        private var sharedPreferences: SharedPreferences? = null

        @Synchronized
        @JvmStatic
        fun initialize(context: Context?) {
            // Passing null clears any earlier instance, leaving reads at their defaults and writes
            // failing.
            sharedPreferences = context?.getSharedPreferences(PREFS_FILENAME, Context.MODE_PRIVATE)
        }

        @Synchronized
        fun setString(field: Field, string: String?) {
            sharedPreferences!!.edit().apply {
                putString(field.value, string)
                apply()
            }
        }

        @Synchronized
        fun getString(field: Field): String? {
            return sharedPreferences?.getString(field.value, null)
        }

        @Synchronized
        fun setInt(field: Field, int: Int) {
            sharedPreferences!!.edit().apply {
                putInt(field.value, int)
                apply()
            }
        }

        @Synchronized
        fun getInt(field: Field, defValue: Int): Int {
            // For example, getInt(BIRTH_YEAR, 0) returns 0 both before initialize and when nothing
            // is stored.
            return sharedPreferences?.getInt(field.value, defValue) ?: defValue
        }

        @Synchronized
        fun setLong(field: Field, long: Long) {
            sharedPreferences!!.edit().apply {
                putLong(field.value, long)
                apply()
            }
        }

        @Synchronized
        fun getLong(field: Field, defValue: Long): Long {
            return sharedPreferences?.getLong(field.value, defValue) ?: defValue
        }

        @Synchronized
        @Throws(JSONException::class)
        fun setHashMap(field: Field, hashMap: HashMap<String, Any>) {
            sharedPreferences!!.edit().also { editor ->
                val json = JSONObject()
                for (key in hashMap.keys) {
                    json.put(key, hashMap[key])
                }
                // An empty map is stored as null, which removes the key instead of saving "{}".
                if (hashMap.isNotEmpty()) {
                    editor.putString(field.value, json.toString())
                } else {
                    editor.putString(field.value, null)
                }
                editor.apply()
            }
        }

        @Synchronized
        fun getHashMap(field: Field): HashMap<String, Any> {
            val map = hashMapOf<String, Any>()

            try {
                // getString throws ClassCastException when the key holds a non-string value, which
                // the outer catch turns into an empty map.
                val string = sharedPreferences?.getString(field.value, null)

                string?.let {
                    try {
                        JSONObject(string).apply {
                            for (key in keys()) {
                                // Numeric values keep their parsed JSON type, so a Long such as 5
                                // reads back as Integer 5.
                                map[key] = get(key)
                            }
                        }
                    } catch (e: JSONException) {
                        // malformed JSON: keep the entries read so far
                    }
                }

            } catch (e: ClassCastException) {
                // stored value is not a string: return an empty map
            }

            return map
        }

        /**
         * Clears every key in this file only; the launch-time store is left untouched.
         */
        fun reset() {
            sharedPreferences?.edit()?.clear()?.apply()
        }

        enum class Field(val value: String) {
            SERVER_TIME_GAP("server_time_gap"),
            /**
             * Values are the on-disk keys; changing one loses whatever was saved under the old
             * string.
             */
            AD_LIST_EXPIRED_AT("ad_list_expired_at"),
            TOOL_TIP_EXPIRED_AT("tool_tip_expired_at"),
            USER_ID("user_id"),
            GENDER("gender"),
            BIRTH_YEAR("birth_year"),
            TOTAL_VALID_REWARDS("total_valid_rewards");
        }
    }
}
