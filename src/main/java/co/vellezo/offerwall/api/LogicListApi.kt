/*
 * Fetches the ad list from a LogicService bound to logicListUrl, a base URL separate from
 * LogicApi's. init calls reInit so service is ready, and reInit can rebind it later.
 */
package co.vellezo.offerwall.api

import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.data.AdList
import co.vellezo.offerwall.networks.ApiClient
import io.reactivex.Observable
import okhttp3.MediaType
import retrofit2.Response

object LogicListApi : AbstractApi() {
	init {
		reInit()
	}

	val JSON = MediaType.parse("application/json; charset=utf-8")

	private lateinit var service: LogicService

	fun reInit() {
		service = ApiClient.create(LogicService::class.java, VellezoInternal.serverInfo.logicListUrl)
	}

	fun getAdList(from: String): Observable<Response<AdList?>> {
		return service.getAdList(from).compose(schedule())
	}

}
