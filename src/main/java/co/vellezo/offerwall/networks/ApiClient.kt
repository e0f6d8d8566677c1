/*
 * Builds one shared OkHttpClient and creates Retrofit services on it, using RxJava2 call adapters
 * and a Gson converter. On each request, RequestParamsInterceptor first waits briefly for the ad
 * id flag. For GET requests only, it then adds device and session query parameters and
 * install-time headers. ServerTimeInterceptor then records the offset between the server and
 * device clocks and captures any reward_types from the response body. Logging is added only if
 * Vellezo.debugEnable is true when ApiClient is first accessed.
 */
package co.vellezo.offerwall.networks

import co.vellezo.offerwall.Vellezo
import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.CorePreferenceManager
import co.vellezo.offerwall.PreferenceManager
import co.vellezo.offerwall.utils.RewardTypeManager
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.text.SimpleDateFormat
import java.util.concurrent.TimeUnit

internal object ApiClient {
  /**
   * Built once in init. Every service from create shares it, so its timeouts and interceptors
   * apply to all of them.
   */
  val client: OkHttpClient

  init {
    val logging = HttpLoggingInterceptor()
    logging.setLevel(HttpLoggingInterceptor.Level.BASIC)

    val httpClient = OkHttpClient().newBuilder()

    if (Vellezo.debugEnable) {
      httpClient.addInterceptor(logging)
    }
    httpClient.addInterceptor(RequestParamsInterceptor())
    // Application interceptors run in the order they are added. Parameters are attached before the
    // request is sent, and the time interceptor works on the response that comes back.
    httpClient.addInterceptor(ServerTimeInterceptor())

    httpClient.connectTimeout(10, TimeUnit.SECONDS)
    httpClient.writeTimeout(10, TimeUnit.SECONDS)
    httpClient.readTimeout(10, TimeUnit.SECONDS)
    client = httpClient.build()
  }

  /**
   * Builds a new Gson and Retrofit on every call. Field names map from camelCase to snake_case,
   * for example adList to ad_list, and Date fields use the space-separated pattern.
   */
  fun <T> create(service: Class<T>, url: String): T {
    val gson = GsonBuilder()
        .enableComplexMapKeySerialization()
        .serializeNulls()
        .setDateFormat("yyyy-MM-dd HH:mm:ss")
        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
        .setPrettyPrinting()
        .create()

    return Retrofit.Builder()
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(GsonConverterFactory.create(gson))
        .baseUrl(url)
        .client(client)
        .build()
        .create(service)
  }

  class RequestParamsInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
      val request = chain.request()
      val requestBuilder = request.newBuilder()

      val url = request.url()

      // 1초 제한
      for (i in 0 until 100) {
        // Checks the flag every 10 ms. When the loop ends, the request goes ahead whether or not
        // the flag was set.
        if (VellezoInternal.params.initGoogleAdId) {
          break
        }
        Thread.sleep(10)
      }

      val nRequest: Request?
      if (request.method() == "GET") {
        val nUrl = url.newBuilder()
        // Every entry from toHashSmall is added, but session entries whose value is null are
        // skipped.
        for ((key, value) in VellezoInternal.params.toHashSmall()) {
          nUrl.addQueryParameter(key, value)
        }

        for ((key, value) in VellezoInternal.session.toHash()) {
          value?.run { nUrl.addQueryParameter(key, value) }
        }

        requestBuilder.url(nUrl.build())

        requestBuilder.addHeader("Accept", "application/json")

        val firstInstallTime = CorePreferenceManager.getString(CorePreferenceManager.Companion.Field.FIRST_INSTALL_TIME)
        val lastUpdateTime = CorePreferenceManager.getString(CorePreferenceManager.Companion.Field.LAST_UPDATE_TIME)
        val firstLaunchTime = CorePreferenceManager.getString(CorePreferenceManager.Companion.Field.FIRST_LAUNCH_TIME)
        requestBuilder.addHeader("X-First-Install-Time", firstInstallTime)
        requestBuilder.addHeader("X-Last-Update-Time", lastUpdateTime)
        requestBuilder.addHeader("X-First-Launch-Time", firstLaunchTime)

        nRequest = requestBuilder.build()
      } else if (request.method() == "POST" || request.method() == "PUT") {
        // POST and PUT requests pass through unchanged, with no added parameters or headers.
        nRequest = request
      } else {
        nRequest = null
      }

      return chain.proceed(nRequest)
    }
  }

  class ServerTimeInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
      val response = chain.proceed(chain.request())

      try {
        response.headers().get("X-Server-Time")?.run {
          val dateGap = try {
            val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
            format.parse(this).time
          } catch (e: Exception) {
            0L
          }

          // The offset is server milliseconds minus device milliseconds. For example, a server
          // reading of 1,000,500 against a device reading of 1,000,000 stores 500, meaning the
          // device clock is behind.
          val gap = dateGap - System.currentTimeMillis()
          PreferenceManager.setLong(PreferenceManager.Companion.Field.SERVER_TIME_GAP, gap)
        }
      } catch (e: Exception) {
      }

      // A response body can be read only once. It is read into a string here, and a new body is
      // built from that string below so later readers still get the content, with the original
      // content type kept.
      val responseString = response.body()?.string()

      // parse reward type
      try {
        val json = JSONObject(responseString)
        // Stores the raw JSON text of reward_types. A body that is not a JSON object throws, and
        // the error is ignored.
        if (json.has("reward_types")) {
          val rawData = json.optString("reward_types", "[]")
          RewardTypeManager.rawData = rawData
        }
      } catch (e: Exception) {
      }

      val newResponse = response.newBuilder()
          .body(ResponseBody.create(response.body()?.contentType(), responseString))
          .build()

      return newResponse
    }

  }
}
