// Stand-in for the store's in-app billing service, which the served billing library binds to (not present off a
// device): it answers the service's calls from a small product list and owns no purchase unless a caller adds one
// with addPurchase. Bound through the service's binder protocol, in the same process.
package com.android.vending.billing

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Bundle
import android.os.Parcel
import org.json.JSONObject

class InAppBillingService(private val context: Context) : Binder() {
    class Product(val sku: String, val type: String, val title: String, val price: Long)

    val products = listOf(Product("net.garrator.monthly_basic_test", "subs", "베이직 월간 멤버십", 4900),
        Product("net.garrator.ticket_1", "inapp", "이용권 1장", 1000))
    private val owned = mutableListOf<JSONObject>()
    private val history = mutableListOf<JSONObject>()

    /** Records a paid purchase of sku (a store-side act, as a user paying in the store would); returns its token. */
    @Synchronized
    fun addPurchase(sku: String): String {
        val n = history.size + 1
        val p = JSONObject().put("orderId", "GPA.0000-$n").put("packageName", context.packageName).put("productId", sku)
            .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0).put("purchaseToken", "token-$n")
            .put("acknowledged", false).put("autoRenewing", product(sku)?.type == "subs")
        owned += p; history += p
        return "token-$n"
    }

    private fun product(sku: String?) = products.firstOrNull { it.sku == sku }

    private fun details(p: Product) = JSONObject().put("productId", p.sku).put("type", p.type).put("title", p.title)
        .put("description", p.title).put("price", "₩%,d".format(p.price)).put("price_amount_micros", p.price * 1_000_000)
        .put("price_currency_code", "KRW").put("skuDetailsToken", "details-${p.sku}")
        .apply { if (p.type == "subs") put("subscriptionPeriod", "P1M") }.toString()

    private fun result(code: Int) = Bundle().apply { putInt("RESPONSE_CODE", code) }

    private fun purchases(list: List<JSONObject>, type: String?) = result(0).apply {
        val mine = list.filter { product(it.getString("productId"))?.type == type }
        putStringArrayList("INAPP_PURCHASE_ITEM_LIST", ArrayList(mine.map { it.getString("productId") }))
        putStringArrayList("INAPP_PURCHASE_DATA_LIST", ArrayList(mine.map { it.toString() }))
        // Each signature here is an empty string, whereas the store's own billing service returns,
        // for each purchase, a signature of that purchase's data string that an app can verify
        // against its public key.
        putStringArrayList("INAPP_DATA_SIGNATURE_LIST", ArrayList(mine.map { "" }))
    }

    private fun skuDetails(type: String?, skus: Bundle?) = result(0).apply {
        val ids = skus?.getStringArrayList("ITEM_ID_LIST").orEmpty()
        putStringArrayList("DETAILS_LIST", ArrayList(products.filter { it.sku in ids && it.type == type }.map(::details)))
    }

    private fun buy(sku: String?, type: String?): Bundle {
        val p = product(sku)
        if (p == null || p.type != type) return result(4)
        if (owned.any { it.getString("productId") == sku }) return result(7)
        // buy only hands back a pending intent and adds nothing to owned, unlike the store's
        // service, whose purchase screen completes the purchase and returns its data; here a
        // purchase exists only once addPurchase has recorded it.
        val screen = Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku)
        return result(0).apply { putParcelable("BUY_INTENT", PendingIntent.getActivity(context, products.indexOf(p), screen, PendingIntent.FLAG_IMMUTABLE)) }
    }

    private fun consume(token: String?) = if (owned.removeIf { it.getString("purchaseToken") == token }) 0 else 8

    @Synchronized
    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        if (code == INTERFACE_TRANSACTION) return super.onTransact(code, data, reply, flags)
        data.enforceInterface("com.android.vending.billing.IInAppBillingService")
        data.readInt(); data.readString()
        val a = data.readString()
        fun bundle() = if (data.readInt() != 0) Bundle.CREATOR.createFromParcel(data) else null
        val answer: Any = when (code) {
            1 -> if (a == "inapp" || a == "subs") 0 else 3
            10 -> { bundle(); if (a == "inapp" || a == "subs") 0 else 3 }
            2, 901 -> skuDetails(a, bundle())
            3, 8 -> buy(a, data.readString())
            4, 11 -> purchases(owned, a)
            9 -> purchases(history, a)
            5 -> consume(a)
            12 -> result(consume(a))
            else -> result(3)
        }
        reply?.writeNoException()
        if (answer is Int) reply?.writeInt(answer) else { reply?.writeInt(1); (answer as Bundle).writeToParcel(reply, 0) }
        return true
    }
}
