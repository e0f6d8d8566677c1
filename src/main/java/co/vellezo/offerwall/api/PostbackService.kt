/*
 * Declares the single Retrofit POST to api/postbacks/sdk that carries a raw request body.
 */
package co.vellezo.offerwall.api

import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body as a_2
import retrofit2.http.POST as o_2

internal interface PostbackService {
	@o_2("api/postbacks/sdk")
	fun postback(@a_2 body: RequestBody): Observable<Unit>
}
