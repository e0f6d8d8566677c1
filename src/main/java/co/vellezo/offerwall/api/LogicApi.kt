package co.vellezo.offerwall.api

import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.Participate
import co.vellezo.offerwall.networks.ApiClient
import dq.f
import io.l_2
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * init runs reInit, so service is set before any call. Call reInit again after logicUrl changes,
 * because service keeps the URL it was built with.
 */
object LogicApi : AbstractApi() {
	init {
		reInit()
	}

	internal lateinit var service: LogicService

	val JSON = MediaType.parse("application/json; charset=utf-8")

	fun reInit() {
		service = ApiClient.create(LogicService::class.java, VellezoInternal.serverInfo.logicUrl)
	}

	fun getDetailAd(id: Int, from: String): l_2<Ad> {
		// is_click is "1" only when from is exactly "ad_list", otherwise "0".
		return service.getDetailAd(id, from, if (from == "ad_list") "1" else "0").d(f.o0)
	}

	fun impression(ads: List<JSONObject>): l_2<Unit> {
		val sPayload = VellezoInternal.params.toHashSmall()
		val payload = JSONObject(sPayload).apply {
			put("request_id", VellezoInternal.session.requestId)
		}
		val jAdsPayload = JSONArray()
		// Ads are appended to the "ads" array in list order.
		val jAds = ads.map { jAdsPayload.put(it) }
		payload.put("ads", jAdsPayload)
		val requestBody = RequestBody.create(JSON, payload.toString())
		return service.impression(requestBody).d(f.o0)
	}

	fun optout(id: Int) : l_2<Unit> {
		val sPayload = VellezoInternal.params.toHashSmall()
		val payload = JSONObject(sPayload)
		// Session entries with null values are left out. A session key replaces a params key of
		// the same name.
		VellezoInternal.session.toHash().forEach { entry ->
			if (entry.value != null) {
				payload.put(entry.key, entry.value)
			}
		}
		val requestBody = RequestBody.create(JSON, payload.toString())
		return service.optout(id, requestBody).d(f.o0)
	}

	fun participate(id: Int): l_2<Participate> {
		val sPayload = VellezoInternal.params.toHashSmall()
		val payload = JSONObject(sPayload)
		VellezoInternal.session.toHash().forEach { entry ->
			if (entry.value != null) {
				payload.put(entry.key, entry.value)
			}
		}
		val requestBody = RequestBody.create(JSON, payload.toString())
		return service.participate(id, requestBody).d(f.o0)
	}

}
