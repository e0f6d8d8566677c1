/*
 * Four inline-ad callbacks, for click, expand, collapse and close, are declared as extension
 * functions on InlineInteractionListener.
 */
package app.mopub.bridge

import com.mopub.mobileads.AdLifecycleListener

// Default implementations: they do nothing.
fun AdLifecycleListener.InlineInteractionListener.onInlineAdClicked() {
}

fun AdLifecycleListener.InlineInteractionListener.onInlineAdExpanded() {

}

fun AdLifecycleListener.InlineInteractionListener.onInlineAdCollapsed() {

}

fun AdLifecycleListener.InlineInteractionListener.onInlineAdClosed() {

}
