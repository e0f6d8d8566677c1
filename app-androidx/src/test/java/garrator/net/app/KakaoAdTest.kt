/*
 * Drives the KakaoAd bridge module through the Host and then checks what the Kakao ad tracker
 * recorded. The calls go in the order JS would make them: initialize first, then one call for each
 * event type. That order lets the tracker's recorded list be compared position by position with
 * the tags sent.
 */
package garrator.net.app

import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.kakao.ad.common.json.AddToCart
import com.kakao.ad.common.json.InAppPurchase
import com.kakao.ad.common.json.Purchase
import com.kakao.ad.common.json.Search
import com.kakao.ad.common.json.ViewContent
import com.kakao.ad.tracker.KakaoAdTracker
import java.util.Currency
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class KakaoAdTest {
    private val host = Host()

    @Test fun initializeThenEachEventReachesTheTracker() {
        // Initialize is called twice on purpose: the second call doesn't replace the track id, so
        // the tracker still reports the first one.
        host.call("KakaoAd", "initialize", "track-1")
        host.call("KakaoAd", "initialize", "track-2")
        assertEquals("track-1", KakaoAdTracker.trackId)
        // Only the first two items carry a name. The nameless third (quantity 9, price 9.0) counts
        // toward neither purchase event, so each event lists two products.
        val items = JavaOnlyArray.of(JavaOnlyMap.of("name", "웹툰", "quantity", 1, "price", 1000.0),
            JavaOnlyMap.of("name", "소설", "quantity", 2, "price", 500.0), JavaOnlyMap.of("quantity", 9, "price", 9.0))
        host.call("KakaoAd", "sendAddToCartEvent", "cart", "c1")
        host.call("KakaoAd", "sendAddToWishListEvent", "wish", "c2")
        host.call("KakaoAd", "sendCompleteRegisterEvent", "reg")
        host.call("KakaoAd", "sendInAppPurchaseEvent", "iap", items)
        host.call("KakaoAd", "sendParticipationEvent", "join")
        host.call("KakaoAd", "sendPurchaseEvent", "buy", items)
        host.call("KakaoAd", "sendSearchEvent", "search", "로맨스")
        host.call("KakaoAd", "sendSignUpEvent", "signup")
        host.call("KakaoAd", "sendViewCartEvent", "viewcart")
        host.call("KakaoAd", "sendViewContentEvent", "view", "c3")
        val sent = KakaoAdTracker.sentEvents
        // Each event's tag is the first argument of its call, so this list proves one recorded
        // event per call, kept in call order.
        assertEquals(listOf("cart", "wish", "reg", "iap", "join", "buy", "search", "signup", "viewcart", "view"), sent.map { it.tag })
        assertEquals("c1", (sent[0] as AddToCart).content_id)
        assertEquals("로맨스", (sent[6] as Search).search_string)
        assertEquals("c3", (sent[9] as ViewContent).content_id)
        // Both purchase events total the two named items the same way: quantity 1 + 2 = 3 and
        // price 1000.0 + 500.0 = 1500.0, in the currency of Locale.KOREA.
        for (p in listOf((sent[3] as InAppPurchase).run { listOf(products, total_quantity, total_price, currency) },
                (sent[5] as Purchase).run { listOf(products, total_quantity, total_price, currency) })) {
            assertEquals(2, (p[0] as List<*>).size)
            assertEquals(listOf(3, 1500.0, Currency.getInstance(Locale.KOREA)), p.drop(1))
        }
    }
}
