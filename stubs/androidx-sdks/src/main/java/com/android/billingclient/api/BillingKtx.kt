// Stand-in for billing-ktx 4.0.0 (not served): the coroutine forms of the billing calls that PaymentModule uses,
// each a suspend wrapper over the served billing library's callback call.
package com.android.billingclient.api

import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

data class SkuDetailsResult(val billingResult: BillingResult, val skuDetailsList: List<SkuDetails>?)
data class ConsumeResult(val billingResult: BillingResult, val purchaseToken: String?)

suspend fun BillingClient.querySkuDetails(params: SkuDetailsParams): SkuDetailsResult =
    suspendCancellableCoroutine { c -> querySkuDetailsAsync(params) { r, list -> c.resume(SkuDetailsResult(r, list)) } }

suspend fun BillingClient.consumePurchase(params: ConsumeParams): ConsumeResult =
    suspendCancellableCoroutine { c -> consumeAsync(params) { r, token -> c.resume(ConsumeResult(r, token)) } }
