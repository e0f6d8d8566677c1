/*
 * Exposes Google Play Billing to React Native JavaScript as the "Payment" module. prepare must run
 * first: it builds the BillingClient and connects, and BillingSetupListener drives up to three
 * delayed retries through reconnect. Product queries cache SkuDetails by SKU in skuDetailsMap.
 * purchaseProduct and changeSubscription need that cache before they can launch a billing flow.
 * Purchase updates and queryPurchases cache Purchase objects by orderId in purchasesMap, which
 * consumePurchase looks up. Purchase updates are pushed to JavaScript as "purchaseUpdated" events,
 * and every other result returns through a promise, mostly from coroutines on one main-thread
 * scope.
 */
package garrator.net.payment

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResult
import com.android.billingclient.api.consumePurchase
import com.android.billingclient.api.querySkuDetails
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.bridge.WritableNativeMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PaymentModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    /**
     * Dispatchers.Main.immediate runs launched bodies on the main thread, starting at once when
     * already there, and the shared Job makes every coroutine here a child of one parent.
     */
    private val scope = CoroutineScope(Job() + Dispatchers.Main.immediate)
    private var billingClient: BillingClient? = null
    /**
     * Counts reconnect attempts since the last prepare; reconnect stops scheduling retries once
     * this exceeds 2.
     */
    private var retryCount = 0
    /**
     * Maps SKU to SkuDetails and is filled by both product queries; a product must pass through
     * here before it can be bought or switched to.
     */
    private val skuDetailsMap = HashMap<String, SkuDetails>()
    /**
     * Maps orderId to Purchase; it is filled by purchase updates and queryPurchases, and
     * consumePurchase is its only reader.
     */
    private val purchasesMap = HashMap<String, Purchase>()

    override fun getName(): String {
        return "Payment"
    }

    /**
     * Built once per module and handed to every BillingClient that startConnection creates, so
     * updates from any connection reach the companion handler with this module.
     */
    private val purchaseUpdatedListener =
        PurchasesUpdatedListener { billingResult, purchases ->
            onPurchasesUpdated(this, billingResult, purchases)
        }

    /**
     * Flattens each SkuDetails into a JS map with the five keys shown, in input order; the local
     * skuDetailsMap shadows the field and leaves the cache untouched.
     */
    private fun convertToWritableArray(skuDetails: List<SkuDetails>): WritableNativeArray {
        val skuDetailsList = WritableNativeArray()
        for (skuDetails in skuDetails) {
            val skuDetailsMap = Arguments.createMap()
            skuDetailsMap.putString("title", skuDetails.title)
            skuDetailsMap.putString("description", skuDetails.description)
            skuDetailsMap.putString("productId", skuDetails.sku)
            skuDetailsMap.putString("price", skuDetails.price)
            skuDetailsMap.putString("subscriptionPeriod", skuDetails.subscriptionPeriod)
            skuDetailsList.pushMap(skuDetailsMap)
        }
        return skuDetailsList
    }

    /**
     * Requests subscription details for a single hard-coded SKU; the client is read with !! inside
     * the IO block, so it must still be set when that block runs.
     */
    private suspend fun queryMembershipProducts(): SkuDetailsResult {
        val skuList = ArrayList<String>()
        skuList.add("net.garrator.monthly_basic_test")
        val params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(BillingClient.SkuType.SUBS).build()
        return withContext(Dispatchers.IO) {
            billingClient!!.querySkuDetails(params)
        }
    }

    /**
     * Copies the JS ids into a list and sends one request for all of them under the given type,
     * e.g. ["a","b"] with "inapp" becomes a single query for both.
     */
    private suspend fun queryProducts(skuList: ReadableArray, skuType: String): SkuDetailsResult {
        val ids = ArrayList<String>()
        for (i in 0 until skuList.size()) {
            ids.add(skuList.getString(i))
        }
        val params = SkuDetailsParams.newBuilder().setSkusList(ids).setType(skuType).build()
        return withContext(Dispatchers.IO) {
            billingClient!!.querySkuDetails(params)
        }
    }

    @ReactMethod
    fun prepare(promise: Promise) {
        // Resetting here gives each explicit prepare a fresh budget of three reconnects.
        retryCount = 0
        startConnection(promise)
    }

    private fun sendEvent(event: String, params: WritableMap) {
        this.reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit(event, params)
    }

    /**
     * Each call builds a new client and stores it before connecting, so later calls use the newest
     * one; the listener settles the promise when setup finishes.
     */
    private fun startConnection(promise: Promise?) {
        billingClient = BillingClient.newBuilder(reactApplicationContext)
            .setListener(purchaseUpdatedListener)
            .enablePendingPurchases()
            .build()
        billingClient!!.startConnection(BillingSetupListener(promise, this))
    }

    internal fun reconnect() {
        // Trace: retryCount 0, 1 and 2 each pass and schedule a retry one second later, and a
        // fourth call sees 3 and returns, so at most three retries follow a prepare.
        if (retryCount > 2) return

        retryCount++
        scope.launch {
            kotlinx.coroutines.delay(1000)
            startConnection(null)
        }
    }

    @ReactMethod
    fun getMembershipProducts(promise: Promise) {
        // This check only shows that prepare has run, not that setup succeeded; the query itself
        // runs on IO and the promise is settled back on the main scope.
        if (billingClient == null) {
            promise.reject("billing_client_not_ready", "Billing client is not connected.")
            return
        }

        scope.launch {
            val result = queryMembershipProducts()
            val products = result.skuDetailsList
            // A null list is rejected, while an empty list resolves with an empty array.
            if (products != null) {
                val skuDetailsList = convertToWritableArray(products)
                // Caching here is what lets purchaseProduct and changeSubscription find this
                // product later.
                registerProductsToMap(products)
                promise.resolve(skuDetailsList)
            } else {
                promise.reject("products_fetch_failed", "Failed to fetch products")
            }
        }
    }

    @ReactMethod
    fun getProductsBySkuIds(
        skuIds: ReadableArray,
        type: String,
        promise: Promise,
    ) {
        if (billingClient == null) {
            promise.reject("billing_client_not_ready", "Billing client is not connected.")
            return
        }

        // Same path as getMembershipProducts, but with caller-chosen SKUs and SKU type.
        scope.launch {
            val result = queryProducts(skuIds, type)
            val products = result.skuDetailsList
            if (products != null) {
                val skuDetailsList = convertToWritableArray(products)
                registerProductsToMap(products)
                promise.resolve(skuDetailsList)
            } else {
                promise.reject("products_fetch_failed", "Failed to fetch products")
            }
        }
    }

    private fun registerProductsToMap(products: List<SkuDetails>) {
        // Entries with the same SKU are overwritten and none are removed, so the cache only grows
        // until cleanup clears it.
        for (details in products) {
            val productId = details.sku
            skuDetailsMap[productId] = details
        }
    }

    @ReactMethod
    fun purchaseProduct(
        productId: String,
        obfuscatedAccountId: String,
        promise: Promise,
    ) {
        if (billingClient == null) {
            promise.reject("billing_client_not_ready", "Billing client is not connected.")
            return
        }

        // Only SKUs returned by an earlier product query are found here.
        val skuDetails = skuDetailsMap[productId]
        if (skuDetails == null) {
            promise.reject("product_not_found", "Failed to purchase product because product is not registered.")
            return
        }

        val flowParams = BillingFlowParams.newBuilder()
            .setSkuDetails(skuDetails)
            .setObfuscatedAccountId(obfuscatedAccountId)
            .build()
        // Resolves with the launch response code, not the purchase outcome, which arrives later
        // through the purchaseUpdated event; currentActivity!! throws when no activity is
        // attached.
        val responseCode = billingClient!!.launchBillingFlow(currentActivity!!, flowParams).responseCode
        promise.resolve(responseCode)
    }

    @ReactMethod
    fun consumePurchase(
        orderId: String,
        promise: Promise,
    ) {
        // The orderId must have arrived through a purchase update or queryPurchases first.
        val purchase = purchasesMap[orderId]
        if (purchase == null) {
            promise.reject("consume_failed", "Failed to consume purchase because orderId is not registered.")
            return
        }

        val consumeParams = ConsumeParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()
        scope.launch {
            // consumePurchase here is the suspend extension; the promise resolves true whether or
            // not a client was present.
            withContext(Dispatchers.IO) {
                val client = billingClient
                if (client != null) {
                    client.consumePurchase(consumeParams)
                }
                promise.resolve(true)
            }
        }
    }

    @ReactMethod
    fun changeSubscription(
        productId: String,
        prevToken: String,
        replacementMode: Int,
        promise: Promise,
    ) {
        if (billingClient == null) {
            promise.reject("billing_client_not_ready", "Billing client is not connected.")
            return
        }

        // The new product follows the same registration rule as purchaseProduct.
        val skuDetails = skuDetailsMap[productId]
        if (skuDetails == null) {
            promise.reject("product_not_found", "Failed to purchase product because product is not registered.")
            return
        }

        // prevToken names the purchase being replaced, and replacementMode is passed straight
        // through as the proration mode constant.
        val billingFlowParams = BillingFlowParams.newBuilder()
            .setSubscriptionUpdateParams(
                BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                    .setOldSkuPurchaseToken(prevToken)
                    .setReplaceSkusProrationMode(replacementMode)
                    .build()
            )
            .setSkuDetails(skuDetails)
            .build()
        val responseCode = billingClient!!.launchBillingFlow(currentActivity!!, billingFlowParams).responseCode
        promise.resolve(responseCode)
    }

    @ReactMethod
    fun queryPurchases(
        skuType: String,
        promise: Promise,
    ) {
        // The local copy lets the callback keep using this client even if cleanup later clears the
        // field.
        val billingClient = billingClient
        if (billingClient == null) {
            promise.reject("billing_client_not_ready", "Billing client is not connected.")
            return
        }

        scope.launch {
            billingClient.queryPurchasesAsync(skuType) { _, purchasesList ->
                val purchaseResult = WritableNativeArray()
                // Each purchase's raw JSON goes to JavaScript and the Purchase is cached by
                // orderId for consumePurchase; the BillingResult argument is ignored.
                for (purchase in purchasesList) {
                    purchaseResult.pushString(purchase.originalJson)
                    purchasesMap[purchase.orderId] = purchase
                }
                promise.resolve(purchaseResult)
            }
        }
    }

    @ReactMethod
    fun cleanup() {
        // Ends the connection and drops the client and the product cache; purchasesMap is not
        // cleared, so products must be fetched again after the next prepare.
        if (billingClient != null) {
            billingClient!!.endConnection()
        }
        billingClient = null
        skuDetailsMap.clear()
    }

    @ReactMethod
    fun getSubscriptionPurchaseHistory(promise: Promise) {
        if (billingClient == null) {
            promise.reject("billing_client_not_ready", "Billing client is not connected.")
            return
        }
        // Only subscription history is queried, and the callback passes it unchanged to
        // onPurchaseHistoryLoaded.
        billingClient!!.queryPurchaseHistoryAsync("subs") { billingResult, historyList ->
            onPurchaseHistoryLoaded(promise, billingResult, historyList)
        }
    }

    companion object {
        /**
         * Event name that JavaScript subscribes to through the device event emitter.
         */
        private const val PURCHASE_UPDATED_EVENT = "purchaseUpdated"

        /**
         * Handles each purchase update from any client: the event always carries debugMessage,
         * responseCode and a purchases array, and a null list becomes an empty array.
         */
        fun onPurchasesUpdated(
            module: PaymentModule,
            result: BillingResult,
            purchases: List<Purchase>?,
        ) {
            val resultMap = WritableNativeMap()

            resultMap.putString("debugMessage", result.debugMessage)
            resultMap.putInt("responseCode", result.responseCode)

            val purchaseList = WritableNativeArray()
            if (purchases != null) {
                for (purchase in purchases) {
                    val purchaseMap = WritableNativeMap()
                    purchaseMap.putString("originalJSON", purchase.originalJson)
                    purchaseList.pushMap(purchaseMap)
                    // Registering by orderId here is what later makes these purchases consumable.
                    module.purchasesMap[purchase.orderId] = purchase
                }
            }
            resultMap.putArray("purchases", purchaseList)
            module.sendEvent(PURCHASE_UPDATED_EVENT, resultMap)
        }

        /**
         * Builds one map per history record with payload, JSON, token, signature, time and SKUs;
         * billingResult is not read, and a null list resolves an empty array.
         */
        fun onPurchaseHistoryLoaded(
            promise: Promise,
            billingResult: BillingResult,
            historyList: List<PurchaseHistoryRecord>?,
        ) {
            val historyArray = WritableNativeArray()
            if (historyList == null) {
                promise.resolve(historyArray)
                return
            }
            for (purchaseHistoryRecord in historyList) {
                val historyItem = Arguments.createMap()
                val pHR = purchaseHistoryRecord
                historyItem.putString("developerPayload", pHR.developerPayload)
                historyItem.putString("originalJson", pHR.originalJson)
                historyItem.putString("purchaseToken", pHR.purchaseToken)
                historyItem.putString("signature", pHR.signature)
                // Converted to double for the bridge map; millisecond values below 2^53 convert
                // exactly.
                historyItem.putDouble("purchaseTime", pHR.purchaseTime.toDouble())
                val skusArray = WritableNativeArray()
                for (sku in pHR.skus) {
                    skusArray.pushString(sku)
                }
                historyItem.putArray("skus", skusArray)
                historyArray.pushMap(historyItem)
            }

            promise.resolve(historyArray)
        }
    }
}
