/*
 * Bridges JavaScript calls to the Kakao ad tracker. Each send method builds one tracker event
 * object, copies the tag and other arguments into it and hands it to send. The purchase methods
 * first turn the incoming product array into tracker products with converToKakaoProduct, then add
 * totals and a fixed currency. The tracker is only set up when JavaScript calls initialize with a
 * track id, so events should follow that call.
 */
package garrator.net.kakaoAd

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.kakao.ad.common.json.AddToCart
import com.kakao.ad.common.json.AddToWishList
import com.kakao.ad.common.json.CompleteRegistration
import com.kakao.ad.common.json.Event
import com.kakao.ad.common.json.InAppPurchase
import com.kakao.ad.common.json.Participation
import com.kakao.ad.common.json.Product
import com.kakao.ad.common.json.Purchase
import com.kakao.ad.common.json.Search
import com.kakao.ad.common.json.SignUp
import com.kakao.ad.common.json.ViewCart
import com.kakao.ad.common.json.ViewContent
import com.kakao.ad.tracker.KakaoAdTracker
import com.kakao.ad.tracker.send
import java.io.IOException
import java.util.Currency
import java.util.Locale

class KakaoAdModule(context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {
    override fun getName(): String {
        return "KakaoAd"
    }

    /**
     * This resolves to the inherited no-argument initialize, not the trackId overload below, so
     * constructing the module does not set up the tracker.
     */
    init {
        initialize()
    }

    /**
     * Copies only the keys that are present, so a missing quantity or price keeps the Product
     * default. Entries whose name is still null are dropped; for example [{name:"a", quantity:2},
     * {price:3.0}] yields one product.
     */
    fun converToKakaoProduct(products: ReadableArray): List<Product> {
        val kakaoProducts: MutableList<Product> = mutableListOf()

        for (i in 0 until products.size()) {
            val product = products.getMap(i)
            val kakaoProduct = Product()
            if (product.hasKey("name")) {
                kakaoProduct.name = product.getString("name")
            }
            if (product.hasKey("quantity")) {
                kakaoProduct.quantity = product.getInt("quantity")
            }
            if (product.hasKey("price")) {
                kakaoProduct.price = product.getDouble("price")
            }
            if (kakaoProduct.name != null) {
                kakaoProducts.add(kakaoProduct)
            }
        }

        return kakaoProducts
    }

    @ReactMethod
    @Throws(IOException::class)
    fun initialize(trackId: String) {
        // Only the first successful call takes effect; later calls with a different trackId are
        // ignored.
        if (!KakaoAdTracker.isInitialized()) {
            KakaoAdTracker.init(reactApplicationContext, trackId)
        }
    }

    @ReactMethod
    fun sendAddToCartEvent(tag: String, contentId: String) {
        val addToCart = AddToCart()
        addToCart.tag = tag
        addToCart.content_id = contentId
        send(addToCart)
    }

    @ReactMethod
    fun sendAddToWishListEvent(tag: String, contentId: String) {
        val addToWishList = AddToWishList()
        addToWishList.tag = tag
        addToWishList.content_id = contentId
        send(addToWishList)
    }

    @ReactMethod
    fun sendCompleteRegisterEvent(tag: String) {
        val completeRegistration: Event = CompleteRegistration()
        completeRegistration.tag = tag
        send(completeRegistration)
    }

    @ReactMethod
    fun sendInAppPurchaseEvent(tag: String, products: ReadableArray) {
        val inAppPurchase = InAppPurchase()
        inAppPurchase.tag = tag
        val purchasedProducts = converToKakaoProduct(products)
        inAppPurchase.products = purchasedProducts

        // The currency is always the Korean one from Locale.KOREA, whatever the products were
        // priced in.
        inAppPurchase.currency = Currency.getInstance(Locale.KOREA)
        // Plain sum of the listed quantities: quantities 2 and 3 give 5, and an empty list gives
        // 0.
        inAppPurchase.total_quantity =
                purchasedProducts?.let { purchasedProducts ->
                    purchasedProducts.sumOf { it.quantity }
                }

        // Each price is added as given, not multiplied by its quantity: prices 1000.0 and 500.0
        // give 1500.0 even if the first has quantity 2.
        inAppPurchase.total_price =
                purchasedProducts?.let { purchasedProducts ->
                    purchasedProducts.sumOf { it.price }
                }

        send(inAppPurchase)
    }

    @ReactMethod
    fun sendParticipationEvent(tag: String) {
        val participation: Event = Participation()
        participation.tag = tag
        send(participation)
    }

    @ReactMethod
    fun sendPurchaseEvent(tag: String, products: ReadableArray) {
        val purchase = Purchase()
        purchase.tag = tag
        val purchasedProducts = converToKakaoProduct(products)
        purchase.products = purchasedProducts

        purchase.currency = Currency.getInstance(Locale.KOREA)
        // Same totals as the in-app purchase: quantities 1 and 4 give 5, and prices 300.0 and
        // 200.0 give 500.0.
        purchase.total_quantity =
                purchasedProducts?.let { purchasedProducts ->
                    purchasedProducts.sumOf { it.quantity }
                }

        purchase.total_price =
                purchasedProducts?.let { purchasedProducts ->
                    purchasedProducts.sumOf { it.price }
                }

        send(purchase)
    }

    @ReactMethod
    fun sendSearchEvent(tag: String, searchString: String) {
        val search = Search()
        search.tag = tag
        search.search_string = searchString
        send(search)
    }

    @ReactMethod
    fun sendSignUpEvent(tag: String) {
        val signUp: Event = SignUp()
        signUp.tag = tag
        send(signUp)
    }

    @ReactMethod
    fun sendViewCartEvent(tag: String) {
        val viewCart: Event = ViewCart()
        viewCart.tag = tag
        send(viewCart)
    }

    @ReactMethod
    fun sendViewContentEvent(tag: String, contentId: String) {
        val viewContent = ViewContent()
        viewContent.tag = tag
        viewContent.content_id = contentId
        send(viewContent)
    }
}
