package co.vellezo.offerwall.api

import io.l_2
import okhttp3.RequestBody
import xq.a_2
import xq.o_2

internal interface PostbackService {
	/**
	 * The body carries only click_key, built by PostbackApi.postback.
	 */
	@o_2("api/postbacks/sdk")
	fun postback(@a_2 body: RequestBody): l_2<Unit>
}
