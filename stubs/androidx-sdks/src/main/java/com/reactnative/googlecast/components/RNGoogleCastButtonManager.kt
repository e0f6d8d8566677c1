// Stand-in for the cast button view manager of the npm library react-native-google-cast (not built here):
// a media route button wired through the served cast framework.
package com.reactnative.googlecast.components

import androidx.mediarouter.app.MediaRouteButton
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.google.android.gms.cast.framework.CastButtonFactory

class RNGoogleCastButtonManager : SimpleViewManager<MediaRouteButton>() {
    override fun getName() = "RNGoogleCastButton"

    override fun createViewInstance(context: ThemedReactContext) =
        MediaRouteButton(context).also { CastButtonFactory.setUpMediaRouteButton(context, it) }
}
