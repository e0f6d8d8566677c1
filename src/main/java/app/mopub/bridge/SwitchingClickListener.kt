/*
 * A single click listener serves four screens. Its tag decides how target is cast and handled, and
 * a target of the wrong type throws ClassCastException.
 */
package app.mopub.bridge

import android.view.View

import com.mopub.mobileads.FullscreenAdController
import com.dordavel.channel.plugin.android.activity.lounge.LoungeActivity
import com.dordavel.channel.plugin.android.activity.video.VideoViewerActivity

import ui.ClosableDialog

class SwitchingClickListener(@JvmField val target: Any, @JvmField val tag: Int)
    : View.OnClickListener {
    override fun onClick(v: View?) {
        // TAG_VIDEO and any unlisted tag fall through to the else branch.
        when (tag) {
            TAG_DEFAULT -> {
                val target = target as FullscreenAdController
                target.b(target.a, target.d)
            }
            // The dialog closes even when it has no click listener.
            TAG_CLOSE_BUTTON -> {
                val target = target as ClosableDialog
                // The optional listener is notified before the close handler runs.
                val listener = target.clickListener
                listener?.onClick(v)
                target.closeHandler.onClose()
            }
            TAG_GIF -> {
                val target = target as LoungeActivity
                LoungeActivity.b(target, v)
            }
            else -> {
                val target = target as VideoViewerActivity
                VideoViewerActivity.a(target, v)
            }
        }
    }

    companion object {
        const val TAG_DEFAULT = 0
        const val TAG_CLOSE_BUTTON = 1
        const val TAG_GIF = 2
        const val TAG_VIDEO = 3
    }
}
