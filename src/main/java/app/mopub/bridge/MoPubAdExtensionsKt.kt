/*
 * Extension properties and functions give MoPubAd access to its adViewController. Each one
 * delegates to the controller when it exists and falls back otherwise: 0 for sizes, null for
 * strings, an empty map, false, or no action. The notify functions forward to the matching on*
 * callbacks.
 */
package app.mopub.bridge

import android.location.Location
import android.view.View

import com.mopub.common.MoPub
import com.mopub.common.MoPubReward
import com.mopub.mobileads.AdViewController
import com.mopub.mobileads.MoPubAd
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubView

import java.util.TreeMap

val MoPubAd.adHeight: Int get() = adViewController?.adHeight ?: 0

val MoPubAd.adUnitId: String? get() = adViewController?.adUnitId

val MoPubAd.adWidth: Int get() = adViewController?.adWidth ?: 0

val MoPubAd.keywords: String? get() = adViewController?.keywords

var MoPubAd.localExtras: Map<String, Any>
    get() {
        // The getter returns a fresh sorted copy, so edits to it never reach the controller. The
        // setter also stores a copy.
        return adViewController?.O?.let { TreeMap(it) } ?: TreeMap()
    }
    set(value) {
        adViewController?.O = TreeMap(value)
    }

val MoPubAd.location: Location? get() = adViewController?.location

val MoPubAd.userDataKeywords: String?
    get() {
        // This returns null whenever personal-information collection is not allowed, even if
        // keywords were set.
        return if (MoPub.canCollectPersonalInformation()) {
            adViewController?.userDataKeywords
        } else null
    }

fun MoPubAd.loadAd() {
    val adViewController: AdViewController? = adViewController
    // resolveAdSize runs before the controller loads. Without a controller, both steps are
    // skipped.
    adViewController?.T = resolveAdSize()
    adViewController?.loadAd()
}

fun MoPubAd.tryLoadFailUrl(errorCode: MoPubErrorCode): Boolean {
    return adViewController?.loadFailUrl(errorCode) ?: false
}

fun MoPubAd.notifyInlineAdClicked() {
    onInlineAdClicked()
}

fun MoPubAd.notifyRewardGranted(reward: MoPubReward?) {
    onRewardGranted(reward)
}

fun MoPubAd.notifyFullscreenAdEvent() {
    onFullscreenAdEvent()
}

fun MoPubAd.notifyInlineAdExpanded() {
    onInlineAdExpanded()
}

fun MoPubAd.notifyInlineAdCollapsed() {
    onInlineAdCollapsed()
}

fun MoPubAd.notifyInlineAdClosed() {
    onInlineAdClosed()
}

fun MoPubAd.disableAutoRefresh() {
    val adViewController = adViewController
    adViewController?.i(false)
}

fun MoPubAd.cleanupAdView() {
    val adViewController = adViewController
    adViewController?.g()
}

fun MoPubAd.trackImpression(view: View) {
    val adViewController = adViewController
    if (adViewController != null) {
        val adView = adViewController.moPubAd
        if (adView is MoPubView) {
            // This only applies when the ad is a MoPubView. Other ad types, or a missing
            // controller, do nothing.
            adViewController.L.post(AdContentViewRunnable(adViewController, adView, view))
        }
    }
}

fun MoPubAd.setAdUnitId(adUnitId: String) {
    adViewController?.adUnitId = adUnitId
}

fun MoPubAd.setKeywords(keywords: String?) {
    adViewController?.keywords = keywords
}

fun MoPubAd.setUserDataKeywords(userDataKeywords: String?) {
    adViewController?.userDataKeywords = userDataKeywords
}
