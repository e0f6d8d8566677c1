/*
 * Handles a failed postback. Only HTTP 4xx responses are acted on: the package's stored install
 * record is deleted and any message in the server's error body is logged. Server errors and
 * network failures leave the record in place.
 */
package co.vellezo.offerwall.receivers

import android.content.Context
import co.vellezo.offerwall.data.VellezoError
import co.vellezo.offerwall.data.source.local.InstallPackages
import co.vellezo.offerwall.utils.VellezoLogger
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import java.io.IOException
import retrofit2.HttpException

class PostbackErrorListener<T>(
    private val context: Context,
    private val packageName: String
) : io.reactivex.functions.Consumer<Throwable> {
    override fun accept(t: Throwable) {
        if (t is HttpException) {
            // Integer division maps 400–499 to 4, for example 404 / 100 = 4, while 500 gives 5 and
            // is ignored.
            if (t.code() / 100 == 4) {
                val body = t.response()
                val g: Gson = GsonBuilder().create()
                try {
                    // Deleting before reading the body means the record is removed even if parsing
                    // then fails and is swallowed below.
                    InstallPackages.deletePackageInfo(context, packageName)
                    val message =
                        g.fromJson(body?.errorBody()?.string(), VellezoError::class.java)?.message
                    if (message != null) VellezoLogger.i(message)
                } catch (ignored: IOException) {
                } catch (ignored: JsonParseException) {
                }
            }
        }
    }
}
