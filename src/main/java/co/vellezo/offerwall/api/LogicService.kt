/*
 * Declares the Retrofit endpoints for ad listing, detail, impression, opt-out and participation,
 * each returning an RxJava Observable; f, o_2, a_2 and t_2 are import aliases for GET, POST, Body
 * and Query.
 */
package co.vellezo.offerwall.api

import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.AdList
import co.vellezo.offerwall.data.Participate
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body as a_2
import retrofit2.http.GET as f
import retrofit2.http.POST as o_2
import retrofit2.http.Path
import retrofit2.http.Query as t_2

internal interface LogicService {
	/**
	 * Wrapping the result in Response lets callers read the HTTP status and a possibly null AdList
	 * body.
	 */
	@f("api/ads")
	fun getAdList(
		@t_2("from") from: String
	): Observable<Response<AdList?>>

	@f("api/ads/{id}")
	fun getDetailAd(
		@Path("id") id: Int,
		@t_2("from") from: String,
		@t_2("is_click") isClick: String?
	): Observable<Ad>

	@o_2("api/ads/impression")
	fun impression(@a_2 body: RequestBody): Observable<Unit>

	@o_2("api/ads/{id}/optout")
	fun optout(@Path("id") id: Int, @a_2 body: RequestBody): Observable<Unit>

	@o_2("api/ads/{id}/participate")
	fun participate(@Path("id") id: Int, @a_2 body: RequestBody): Observable<Participate>
}
