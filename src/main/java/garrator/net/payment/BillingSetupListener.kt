/*
 * Reports a billing connection attempt back to PaymentModule: success resolves the optional
 * promise with true, while failure or a later disconnect asks the module for a bounded reconnect.
 */
package garrator.net.payment

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.facebook.react.bridge.Promise

internal class BillingSetupListener(
    private val promise: Promise?,
    private val module: PaymentModule,
) : BillingClientStateListener {
    override fun onBillingServiceDisconnected() {
        // Retry the connection after a short delay.
        module.reconnect()
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        val responseCode = billingResult.responseCode
        when (responseCode) {
            BillingClient.BillingResponseCode.OK -> promise?.resolve(true)
            else -> {
                module.reconnect()
                // On retries started by reconnect the promise is null, so only the first attempt's
                // failure reaches JavaScript.
                promise?.reject(
                    "billing_setup_failed",
                    "Failed to setup billing connection",
                )
            }
        }
    }
}
