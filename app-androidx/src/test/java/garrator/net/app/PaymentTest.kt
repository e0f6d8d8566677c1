/*
 * Exercises the Payment bridge module against the billing store that Host.installStore sets up,
 * from prepare through product lookup, purchase flows, consumption, history and cleanup. Each test
 * calls prepare first, because the other methods answer through the connected client, as the
 * cleanup test shows. The store field is the same store the module talks to, so purchases added to
 * it appear in the module's queries. The last test gives the React context a Catalyst instance
 * built from proxies. This captures the event the module emits when the store's purchase screen
 * returns.
 */
package garrator.net.app

import android.app.Activity
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.facebook.react.bridge.CatalystInstance
import com.facebook.react.bridge.queue.MessageQueueThread
import com.facebook.react.bridge.queue.ReactQueueConfiguration
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter
import java.lang.reflect.Proxy
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import com.android.billingclient.api.ProxyBillingActivity
import com.facebook.react.bridge.JavaOnlyArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PaymentTest {
    private val host = Host()
    private val store = host.installStore()
    private val monthly = "net.garrator.monthly_basic_test"

    /**
     * Runs one Payment method through the Host; the !! fails the test if the call comes back null.
     */
    private fun pay(method: String, vararg args: Any?) = host.call("Payment", method, *args)!!
    /**
     * A successful prepare resolves with true.
     */
    private fun prepared() = assertEquals(true, pay("prepare").value)

    @Test fun prepareConnectsToTheStoreAndFailsWithoutOne() {
        prepared()
        // Once the store's billing service is removed from the package manager, a new Host on the
        // same application can't set up billing, and prepare rejects with billing_setup_failed.
        shadowOf(host.app.packageManager).removeService(ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"))
        assertEquals("billing_setup_failed", Host(host.app).call("Payment", "prepare")!!.error)
    }

    @Test fun membershipAndProductsByIdsComeFromTheStoresList() {
        prepared()
        assertEquals(listOf(mapOf("title" to "베이직 월간 멤버십", "description" to "베이직 월간 멤버십", "productId" to monthly,
            "price" to "₩4,900", "subscriptionPeriod" to "P1M")), pay("getMembershipProducts").value)
        // Of the two ids, only the one the store lists comes back; the unknown id is dropped
        // rather than reported as an error.
        val byIds = pay("getProductsBySkuIds", JavaOnlyArray.of("net.garrator.ticket_1", "net.garrator.none"), "inapp").value as List<*>
        assertEquals(listOf("net.garrator.ticket_1"), byIds.map { (it as Map<*, *>)["productId"] })
    }

    @Test fun purchaseAndChangeSubscriptionLaunchTheStoresFlowForFetchedProductsOnly() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        host.context.onHostResume(activity)
        prepared()
        // Before any product list has been fetched, buying even a product the store has fails with
        // product_not_found.
        assertEquals("product_not_found", pay("purchaseProduct", monthly, "account-1").error)
        // Fetching both lists is what makes the monthly membership and the ticket purchasable
        // below.
        pay("getMembershipProducts")
        pay("getProductsBySkuIds", JavaOnlyArray.of("net.garrator.ticket_1"), "inapp")
        // A launched flow resolves with 0.0, and the activity started from the resumed activity is
        // the billing library's ProxyBillingActivity.
        assertEquals(0.0, pay("purchaseProduct", "net.garrator.ticket_1", "account-1").value)
        assertEquals(ProxyBillingActivity::class.java.name, storeScreen(activity).component!!.className)
        // changeSubscription launches too, because the monthly product was fetched above.
        assertEquals(0.0, pay("changeSubscription", monthly, "token-0", 1).value)
        // the store's screen is handed the product asked for, not the one bought before
        val buy = storeScreen(activity).getParcelableExtra<PendingIntent>("BUY_INTENT")!!
        assertEquals(monthly, shadowOf(buy).savedIntent.getStringExtra("sku"))
    }

    /**
     * Robolectric's nextStartedActivity removes the intent it returns, so each call sees the next
     * launch. That is why the BUY_INTENT check above reads the change-subscription flow and not
     * the purchase.
     */
    private fun storeScreen(activity: Activity) = shadowOf(activity).nextStartedActivity

    @Test fun queryAndConsumeOnlyWhatTheStoreOwns() {
        prepared()
        assertEquals(emptyList<Any>(), pay("queryPurchases", "inapp").value)
        // Consuming an order the store doesn't own rejects with consume_failed.
        assertEquals("consume_failed", pay("consumePurchase", "GPA.0000-1").error)
        store.addPurchase("net.garrator.ticket_1")
        val owned = pay("queryPurchases", "inapp").value as List<*>
        // Owned purchases come back as JSON strings. The added purchase carries orderId
        // GPA.0000-1, and that same id is what consumePurchase takes next.
        assertEquals("GPA.0000-1", JSONObject(owned.single() as String).getString("orderId"))
        assertEquals(true, pay("consumePurchase", "GPA.0000-1").value)
        // After the purchase is consumed, it is no longer owned.
        assertEquals(emptyList<Any>(), pay("queryPurchases", "inapp").value)
    }

    @Test fun subscriptionHistoryListsPastPurchases() {
        prepared()
        assertEquals(emptyList<Any>(), pay("getSubscriptionPurchaseHistory").value)
        // addPurchase returns the purchase token, and the history record must repeat that token
        // along with its skus list.
        val token = store.addPurchase(monthly)
        val record = (pay("getSubscriptionPurchaseHistory").value as List<*>).single() as Map<*, *>
        assertEquals(listOf(token, listOf(monthly)), listOf(record["purchaseToken"], record["skus"]))
    }

    @Test fun cleanupDisconnectsTheClient() {
        prepared()
        host.call("Payment", "cleanup")
        // After cleanup the client is disconnected, so lookups reject with
        // billing_client_not_ready.
        assertEquals("billing_client_not_ready", pay("getMembershipProducts").error)
    }

    /**
     * Builds a java.lang.reflect.Proxy implementing interface T that hands every call's method
     * name and arguments to answer, with an empty array when a call has no arguments. A null
     * answer for a method returning a primitive throws NullPointerException when unboxed. That is
     * why isOnThread and isDestroyed answer true and false below.
     */
    private inline fun <reified T> fake(crossinline answer: (String, Array<Any?>) -> Any?): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, m, a -> answer(m.name, a ?: arrayOf()) } as T

    @Test fun theStoresAnswerToAPurchaseReachesJsAsPurchaseUpdated() {
        val events = mutableListOf<List<Any?>>()
        // The fake Catalyst instance supplies only what the event path uses. Its queue thread
        // posts each runnable to the main looper and says it is on the thread. Its event emitter
        // records each emit as the event name plus the payload passed through Host.plain.
        host.context.initializeWithInstance(fake<CatalystInstance> { name, _ ->
            when (name) {
                "getReactQueueConfiguration" -> fake<ReactQueueConfiguration> { _, _ -> fake<MessageQueueThread> { n, a ->
                    if (n == "runOnQueue") Handler(Looper.getMainLooper()).post(a[0] as Runnable) else if (n == "isOnThread") true else null } }
                "getJSModule" -> fake<RCTDeviceEventEmitter> { _, a -> events += listOf(a[0], Host.plain(a[1])); null }
                "isDestroyed" -> false
                else -> null
            }
        })
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        host.context.onHostResume(activity)
        prepared()
        pay("getMembershipProducts")
        pay("purchaseProduct", monthly, "account-1")
        // The purchase call left a ProxyBillingActivity intent, and building that activity from it
        // plays the store's screen opening.
        val proxy = Robolectric.buildActivity(ProxyBillingActivity::class.java, shadowOf(activity).nextStartedActivity).create().get()
        // the store's purchase screen closes unpaid: the user cancelled
        ReflectionHelpers.callInstanceMethod<Unit>(proxy, "onActivityResult", ClassParameter.from(Int::class.java, 100),
            ClassParameter.from(Int::class.java, Activity.RESULT_CANCELED), ClassParameter.from(Intent::class.java, Intent().putExtra("RESPONSE_CODE", 1)))
        // The update reaches the emitter through runnables posted to the main looper, so the test
        // waits until an event has been recorded.
        host.settle { events.isNotEmpty() }
        val update = events.single()[1] as Map<*, *>
        // The response code put on the result intent, 1, comes out unchanged as responseCode,
        // together with an empty purchase list.
        assertEquals(listOf("purchaseUpdated", 1, emptyList<Any>()), listOf(events.single()[0], update["responseCode"], update["purchases"]))
    }
}
