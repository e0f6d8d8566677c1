/*
 * Adds the SDK's default and session parameters to URLs, either as query parameters or by filling
 * in placeholders in the URL text. On any failure the caller gets the input URL back unchanged.
 */
package co.vellezo.offerwall.networks

import co.vellezo.offerwall.VellezoInternal
import java.util.Locale
import okhttp3.HttpUrl

interface UriHandler {

    companion object {
        fun getDefaultParams(): HashMap<String, String> = VellezoInternal.params.toHash()

        /**
         * An unparsable URL makes HttpUrl.parse return null, so the !! throws and the catch
         * returns the URL as given.
         */
        fun appendDefaultParams(url: String): String = try {
            HttpUrl.parse(url)!!.newBuilder().apply {
                getDefaultParams().forEach { (key, value) ->
                    addQueryParameter(
                        key.replace("{", "").replace("}", "").lowercase(Locale.getDefault()),
                        value
                    )
                }
                // Session entries with null values are skipped rather than added as empty
                // parameters.
                VellezoInternal.session.toHash().forEach { (key, value) ->
                    value?.let { addQueryParameter(key, it) }
                }
            }.build().toString()
        } catch (e: Exception) {
            url
        }

        fun replaceParams(url: String, map: Map<String, String>? = null): String =
            try {
                var tempUrl = url
                val params = getDefaultParams()
                // Caller entries are added after the defaults, so they win on a shared key.
                map?.let { params.putAll(it) }
                params.forEach { (k, v) ->
                    tempUrl = tempUrl.replace(k, v, true)
                }
                tempUrl
            } catch (e: Exception) {
                url
            }
    }
}
