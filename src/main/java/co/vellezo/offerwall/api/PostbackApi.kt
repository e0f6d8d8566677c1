/*
 * Sends a click key as the JSON body {"click_key": ...} to the postback service, reusing
 * LogicApi's JSON media type.
 */
package co.vellezo.offerwall.api

import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.networks.ApiClient
import io.reactivex.Observable
import okhttp3.RequestBody
import org.json.JSONObject

object PostbackApi : AbstractApi() {
	/**
	 * The service is created on first use, so postbackUrl is read at that point and never re-read.
	 */
	private val service by lazy {
		ApiClient.create(PostbackService::class.java, VellezoInternal.serverInfo.postbackUrl)
	}

	fun postback(clickKey: String) : Observable<Unit> {
		val params = JSONObject().apply {
			put("click_key", clickKey)
		}
		val requestBody = RequestBody.create(LogicApi.JSON, params.toString())
		return service.postback(requestBody).compose(schedule())
	}
}
