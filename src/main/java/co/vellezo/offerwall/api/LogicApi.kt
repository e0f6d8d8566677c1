/*
 * Builds JSON request bodies from VellezoInternal params and session data and sends them through a
 * LogicService bound to logicUrl, returning Observables composed with schedule(). init calls
 * reInit, so service is set before any call, and calling reInit later rebinds it to the current
 * logicUrl.
 */
package co.vellezo.offerwall.api

import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.Participate
import co.vellezo.offerwall.networks.ApiClient
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject

object LogicApi : AbstractApi() {
	init {
		reInit()
	}

	internal lateinit var service: LogicService

	val JSON = MediaType.parse("application/json; charset=utf-8")

	fun reInit() {
		service = ApiClient.create(LogicService::class.java, VellezoInternal.serverInfo.logicUrl)
	}

	fun getDetailAd(id: Int, from: String): Observable<Ad> {
		// is_click is "1" only when from equals "ad_list"; any other from sends "0".
		return service.getDetailAd(id, from, if (from == "ad_list") "1" else "0").compose(schedule())
	}

	fun impression(ads: List<JSONObject>): Observable<Unit> {
		val sPayload = VellezoInternal.params.toHashSmall()
		// The body holds the small params hash, the session request_id and the ads array in list
		// order.
		val payload = JSONObject(sPayload).apply {
			put("request_id", VellezoInternal.session.requestId)
		}
		val jAdsPayload = JSONArray()
		val jAds = ads.map { jAdsPayload.put(it) }
		payload.put("ads", jAdsPayload)
		val requestBody = RequestBody.create(JSON, payload.toString())
		return service.impression(requestBody).compose(schedule())
	}

	fun optout(id: Int) : Observable<Unit> {
		val sPayload = VellezoInternal.params.toHashSmall()
		val payload = JSONObject(sPayload)
		// Null session values are skipped; non-null ones overwrite any params key of the same
		// name.
		VellezoInternal.session.toHash().forEach { entry ->
			if (entry.value != null) {
				payload.put(entry.key, entry.value)
			}
		}
		val requestBody = RequestBody.create(JSON, payload.toString())
		return service.optout(id, requestBody).compose(schedule())
	}

	fun participate(id: Int): Observable<Participate> {
		val sPayload = VellezoInternal.params.toHashSmall()
		val payload = JSONObject(sPayload)
		VellezoInternal.session.toHash().forEach { entry ->
			if (entry.value != null) {
				payload.put(entry.key, entry.value)
			}
		}
		val requestBody = RequestBody.create(JSON, payload.toString())
		return service.participate(id, requestBody).compose(schedule())
	}

}
