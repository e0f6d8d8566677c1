/*
 * Routes clicks from many views through one listener, with the integer kind choosing how target is
 * cast and which call receives the click. The pairing of kind and target is fixed at construction
 * and checked only at click time, when a mismatch throws ClassCastException.
 */
package app.listener

import android.view.View

import actions.ViewActionHandler
import com.mopub.common.CloseableLayout
import com.dordavel.channel.plugin.android.activity.base.navigation.GlobalNavigation
import com.dordavel.channel.plugin.android.activity.chat.view.chat.ChatInteractionView
import com.dordavel.channel.plugin.android.activity.lounge.view.lounge_media.LoungeMediaErrorCardView
import com.dordavel.channel.plugin.android.view.video_player.AttachmentVideoPlayerView
import com.dordavel.channel.plugin.android.view.youtube.ui.DefaultPlayerUiController
import dialogs.DismissableDialog

// Shared click listener; kind selects which target handles the click.
class ClickDispatcher(
    val target: Any,
    val kind: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Kind 1 calls the target alone, and kinds 2 to 7 pass the target plus the clicked view,
        // while any other kind, negatives included, dismisses a DismissableDialog.
        when (kind) {
            0 -> {
                val controller = target as PlaybackController
                // Clicks are ignored until a player exists; the controls are synced before
                // visibility is read, so the toggle acts on synced state.
                if (controller.player != null) {
                    controller.syncControls(controller.controls)
                    if (controller.controls.isShowing()) {
                        controller.controls.hide()
                    } else {
                        controller.controls.show()
                    }
                }
            }
            1 -> (target as CloseableLayout).a()
            2 -> ViewActionHandler.onViewClicked(target as ViewActionHandler, view)
            3 -> GlobalNavigation.a(target as GlobalNavigation, view)
            4 -> ChatInteractionView.g(target as ChatInteractionView, view)
            5 -> LoungeMediaErrorCardView.b(target as LoungeMediaErrorCardView, view)
            6 -> AttachmentVideoPlayerView.i(target as AttachmentVideoPlayerView, view)
            7 -> DefaultPlayerUiController.g(target as DefaultPlayerUiController, view)
            else -> (target as DismissableDialog).dismiss()
        }
    }
}
