/*
 * Turns a URI into an Intent, or null. For the vellezo scheme it routes offerwall /ads/<id> paths
 * to the detail screen and other matching /ad paths to the list screen. Inappbrowser links go to
 * the support or web view activity, depending on the target URL. Any other scheme becomes an
 * ACTION_VIEW intent whose query values params can replace and whose package the configured scheme
 * map can pin.
 */
package co.vellezo.offerwall

import android.content.Context
import android.content.Intent
import android.net.Uri
import co.vellezo.offerwall.networks.UriHandler
import co.vellezo.offerwall.ui.activity.OfwDetailActivity
import co.vellezo.offerwall.ui.activity.OfwListActivity
import co.vellezo.offerwall.utils.VellezoLogger
import java.util.regex.Pattern

class VellezoUriParser {
    companion object {
        const val OFFERWALL_HOST = "offerwall"
        const val INAPPBROWSER_HOST = "inappbrowser"
        const val SCHEME_PREFIX = "vellezo"

        @JvmStatic
        fun process(context: Context, uri: Uri): Intent? {
            // Passes no title and no params, so inappbrowser links that do not lead to the contact
            // URL get a null title.
            return process(context, uri, null)
        }

        @JvmStatic
        fun process(context: Context, uri: Uri, title: String?, params: Map<String, String>? = null): Intent? {
            VellezoLogger.i("uri=%s", uri)

            val isAppScheme = SCHEME_PREFIX.equals(uri.scheme, ignoreCase = true)
            if (isAppScheme) {
                val isOfwAdsHost = OFFERWALL_HOST.equals(uri.host, ignoreCase = true)
                // e.g. vellezo://offerwall/ads/1234
                if (isOfwAdsHost && uri.path!!.matches("""/ads/(\w+)""".toRegex())) {
                    // QueryParams 가 필요한 경우엔 uri.queryParameterNames 를 사용
                    val matcher = Pattern.compile("""/ads/(\w+)""").matcher(uri.path!!)
                    // Collects group 0 (the whole match) and group 1, so groups[1] is the ID text;
                    // for /ads/1234 it is 1234.
                    val groups = ArrayList<String>()
                    if (matcher.find()) {
                        for (i in 0..matcher.groupCount()) {
                            groups.add(matcher.group(i))
                        }
                    }
                    val adId = Integer.parseInt(groups[1])
                    val intent = Intent(context, OfwDetailActivity::class.java)
                        .apply { putExtra("AD_ID", adId) }
                    return intent
                }

                //광고 리스트 : vellezo://offerwall/ads
                if (isOfwAdsHost && uri.path!!.matches("""/ads?(\w+)""".toRegex())) {
                    val intent = Intent(context, OfwListActivity::class.java)
                    // A missing tab_slug or tag_slug falls back to all.
                    intent.putExtra("EXTRA_TAB_SLUG", uri.getQueryParameter("tab_slug")?: "all")
                    intent.putExtra("EXTRA_TAG_SLUG", uri.getQueryParameter("tag_slug")?: "all")
                    intent.putExtra("IS_SPLASH_SHOWN", true)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    return intent
                }
            }

            val isBrowserHost = INAPPBROWSER_HOST.equals(uri.host, ignoreCase = true)
            // e.g. vellezo://inappbrowser?url=http://&title=hhh
            if (isAppScheme && isBrowserHost) {
                // A missing url becomes an empty string before default params are appended.
                val rawUrl = uri.getQueryParameter("url") ?: ""
                val urlWithDefaultParams = UriHandler.appendDefaultParams(rawUrl)

                //support url 일 경우만 타이틀 처리
                val queryTitle = uri.getQueryParameter("title")
                //support url 일 경우엔 support intent 연결
                val contactUrl = VellezoInternal.serverInfo.contactUrl

                // The contact URL prefix selects the support screen, which takes its title from
                // the query; other URLs get the caller's title argument.
                return if (urlWithDefaultParams.startsWith(contactUrl)) {
                    Intent(context, VellezoInternal.supportActivity).apply {
                        putExtra("url", urlWithDefaultParams)
                        putExtra("title", queryTitle)
                    }
                } else {
                    Intent(context, VellezoInternal.detailWebViewActivity).apply {
                        putExtra("url", urlWithDefaultParams)
                        putExtra("title", title)
                    }
                }
            }

            // vellezo sdk 가 아닌 경우, 외부 앱 실행
            if (!isAppScheme) {

                // With params null the URI is rebuilt unchanged. Otherwise the query is cleared
                // and each original name is written back once, using the params value when present
                // and else its first original value. Keys in params that the URI lacks are not
                // added.
                val newUri = uri.buildUpon().apply {
                    // 이전 쿼리 파람 전부 삭제
                    params?.let {
                        clearQuery()
                        uri.queryParameterNames.forEach { queryParam ->
                            if(params.containsKey(queryParam)) {
                                appendQueryParameter(queryParam, params[queryParam])
                            } else {
                                appendQueryParameter(queryParam, uri.getQueryParameter(queryParam))
                            }
                        }
                    }
                }.build()

                return Intent(Intent.ACTION_VIEW, newUri).apply {

                    // 설정된 스킴일 경우 해당 패키지로 설정
                    VellezoInternal.config.schemes?.let {
                        // Pins the intent to the package mapped to this URI's scheme; if several
                        // entries matched, the last one would win.
                        for ((_scheme, _packageName) in it) {
                            if (uri.scheme == _scheme) {
                                setPackage(_packageName)
                            }
                        }
                    }
                }
            }
            // Reached for vellezo URIs whose host and path match none of the routes above.
            return null
        }
    }
}
