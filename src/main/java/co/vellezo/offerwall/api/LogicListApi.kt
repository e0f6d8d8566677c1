package co.vellezo.offerwall.api

import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.data.AdList
import co.vellezo.offerwall.networks.ApiClient
import dq.f
import io.l_2
import okhttp3.MediaType
import uq.a0_2

object LogicListApi : AbstractApi() {
	init {
		reInit()
	}

	val JSON = MediaType.parse("application/json; charset=utf-8")

	private lateinit var service: LogicService

	/**
	 * Call this again after logicListUrl changes, because service keeps the URL it was built with.
	 */
	fun reInit() {
		service = ApiClient.create(LogicService::class.java, VellezoInternal.serverInfo.logicListUrl)
	}

	fun getAdList(from: String): l_2<a0_2<AdList?>?> {
		return service.getAdList(from).d(f.o0)
	}

}
