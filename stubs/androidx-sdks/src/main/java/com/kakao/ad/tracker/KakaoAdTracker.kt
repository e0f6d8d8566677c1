// Stand-in for the Kakao ad tracker (the SDK is not served): it is initialised with a track id and keeps, in order,
// the events it is sent while initialised, instead of posting them to the ad server.
package com.kakao.ad.tracker

import android.content.Context
import com.kakao.ad.common.json.Event

object KakaoAdTracker {
    var trackId: String? = null
        private set
    val sentEvents = mutableListOf<Event>()

    fun isInitialized() = trackId != null

    fun init(context: Context, trackId: String) { this.trackId = trackId }
}

fun send(event: Event) {
    if (KakaoAdTracker.isInitialized()) KakaoAdTracker.sentEvents.add(event)
}
