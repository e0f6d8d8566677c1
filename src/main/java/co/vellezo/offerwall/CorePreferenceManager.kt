/*
 * Stores a few launch and install timestamps in a private SharedPreferences file through a
 * process-wide singleton held in the companion object. initialize must run before any setter,
 * because setters dereference the stored preferences with !! while getters quietly fall back to
 * null or the supplied default. Typed getters and setters go through the Field enum, whose value
 * is the key on disk, and maps are kept as one JSON string per key.
 */
package co.vellezo.offerwall

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONException
import org.json.JSONObject

class CorePreferenceManager {
    companion object {
        var PREFS_FILENAME = "co.vellezo.cores"
            private set

        @Volatile
        private var sharedPreferences: SharedPreferences? = null

        @Synchronized
        @JvmStatic
        fun initialize(context: Context?) {
            // A null context leaves sharedPreferences null, so later setters throw
            // NullPointerException and getters return their defaults.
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
            // If JSONObject.put throws, for example on a NaN Double, the editor is never applied
            // and nothing is written.
            sharedPreferences!!.edit().also { editor ->
                val json = JSONObject()
                for (key in hashMap.keys) {
                    json.put(key, hashMap[key])
                }
                if (hashMap.isNotEmpty()) {
                    editor.putString(field.value, json.toString())
                } else {
                    // Writing null removes the key, so getHashMap later returns an empty map
                    // rather than parsing "{}".
                    editor.putString(field.value, null)
                }
                editor.apply()
            }
        }

        @Synchronized
        fun getHashMap(field: Field): HashMap<String, Any> {
            val map = hashMapOf<String, Any>()

            try {
                val string = sharedPreferences?.getString(field.value, null)

                string?.let {
                    try {
                        JSONObject(string).apply {
                            for (key in keys()) {
                                // Values come back as their parsed JSON types, so a stored Long 5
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
         * Unlike the other members this is not synchronized, and before initialize it does
         * nothing.
         */
        fun reset() {
            sharedPreferences?.edit()?.clear()?.apply()
        }

        /**
         * Each value is the stored key, so renaming one orphans data saved under the old key.
         */
        enum class Field(val value: String) {
            FIRST_LAUNCH_TIME("first_launch_time"),
            FIRST_INSTALL_TIME("first_install_time"),
            LAST_UPDATE_TIME("last_update_time");
        }
    }
}
