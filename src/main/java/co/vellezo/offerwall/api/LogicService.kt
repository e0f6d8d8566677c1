package co.vellezo.offerwall.api

import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.AdList
import co.vellezo.offerwall.data.Participate
import io.l_2
import okhttp3.RequestBody
import uq.a0_2
import xq.a_2
import xq.f
import xq.o_2
import xq.t_2

/**
 * Paths are relative to the base URL each caller passes to ApiClient.create.
 */
internal interface LogicService {
	@f("api/ads")
	fun getAdList(
		@t_2("from") from: String
	): l_2<a0_2<AdList?>?>

	@f("api/ads/{id}")
	fun getDetailAd(
		@xq.s("id") id: Int,
		@t_2("from") from: String,
		@t_2("is_click") isClick: String?
	): l_2<Ad>

	@o_2("api/ads/impression")
	fun impression(@a_2 body: RequestBody): l_2<Unit>

	@o_2("api/ads/{id}/optout")
	fun optout(@xq.s("id") id: Int, @a_2 body: RequestBody): l_2<Unit>

	@o_2("api/ads/{id}/participate")
	fun participate(@xq.s("id") id: Int, @a_2 body: RequestBody): l_2<Participate>
}
