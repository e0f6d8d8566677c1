package app.mopub.bridge

import com.mopub.common.MoPubReward
import com.mopub.mobileads.AdLifecycleListener

// Default implementation: does nothing.
fun AdLifecycleListener.FullscreenInteractionListener.onRewardGranted(reward: MoPubReward?) {
}

// Default implementation: does nothing.
fun AdLifecycleListener.FullscreenInteractionListener.onFullscreenAdEvent() {
}
