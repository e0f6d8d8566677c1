/*
 * Renders the renewed offerwall ad detail screen on top of DefaultOfwDetailFragment. onCreateView
 * inflates the layout, installs a custom action bar with back and help buttons, attaches a layout
 * listener that sizes the thumbnail, and stores the root in mainView. loadAdDetail must run after
 * that, because it looks up its views through mainView to toggle the event header and restyle the
 * call-to-action button. showMessage turns some detail message types into a one-button dialog.
 */
package co.vellezo.offerwall.ui.renew

import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import co.vellezo.offerwall.R
import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.ui.VellezoDialog
import co.vellezo.offerwall.ui.base.detail.DefaultOfwDetailFragment
import co.vellezo.offerwall.ui.base.detail.OfwDetailContract
import co.vellezo.offerwall.utils.RewardTypeManager

class RenewOfwDetailFragment : DefaultOfwDetailFragment() {
    override fun loadAdDetail(ad: Ad) {
        super.loadAdDetail(ad)
        // Reads the ad field after the base call, not the parameter; when ad or its viewItemsInfo
        // is null, the view styling is left unchanged.
        this.ad?.viewItemsInfo?.also { viewItemsInfo ->
            val isEventImageEmpty = viewItemsInfo.eventNoticeImage.isNullOrBlank()
            if (isEventImageEmpty) {
                mainView.findViewById<View>(R.id.event_head).visibility = View.GONE
            } else {
                mainView.findViewById<View>(R.id.event_head).visibility = View.VISIBLE
            }
            val callToActionButton = mainView.findViewById<Button>(R.id.btn_call_to_action)
            // A disabled flag only swaps the background and text color; the button's click
            // handling is not touched here.
            if (! viewItemsInfo.callToActionEnabled) {
                callToActionButton.setBackgroundResource(R.drawable.renew_call_to_action_button_disable)
                callToActionButton.setTextColor(resources.getColor(R.color.colorVellezoButtonDisableText))
            } else {
                callToActionButton.setBackgroundResource(R.drawable.renew_call_to_action_button_enable)
                callToActionButton.setTextColor(resources.getColor(R.color.colorVellezoButtonEnableText))
            }
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val myView = inflater.inflate(R.layout.vellezo_ofw_renew_fragment_detail, container, false) as ViewGroup
        // requireActivity throws if the fragment is detached; a host that is not an
        // AppCompatActivity skips the toolbar setup but still gets the view.
        val activity = requireActivity() as? AppCompatActivity
        if (activity != null) {
            // Inflated without a parent, so its size comes from the MATCH_PARENT action bar params
            // below; with no support action bar the toolbar is simply dropped.
            val customToolbar = layoutInflater.inflate(R.layout.renew_ofw_layout_toolbar, null)
            customToolbar.findViewById<ImageButton>(R.id.btn_back).setOnClickListener(BackButtonListener(activity, this))
            customToolbar.findViewById<Button>(R.id.btn_help).also {
                it.visibility = View.VISIBLE
                it.setOnClickListener(HelpButtonListener(activity, this))
            }
            activity.supportActionBar?.setCustomView(customToolbar, ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER))
        }
        // The listener is never removed, so the thumbnail height is recomputed on every global
        // layout pass.
        myView.viewTreeObserver.addOnGlobalLayoutListener(ThumbnailLayoutListener(myView))
        // Assigned before returning because loadAdDetail resolves its views through mainView.
        mainView = myView
        // Gated to API 23, the level where Android added light status bar styling.
        if (Build.VERSION.SDK_INT >= 23) {
            setStatusBarColor(android.graphics.Color.WHITE)
            setLightStatusBar()
        }
        return myView
    }

    /**
     * Pushes the click time in milliseconds into contactsButtonSubject; whatever subscribes there
     * decides what help does.
     */
    class HelpButtonListener(activity: AppCompatActivity, val fragment: RenewOfwDetailFragment) : View.OnClickListener {
        override fun onClick(v: View?) {
            fragment.contactsButtonSubject.onNext(System.currentTimeMillis())
        }
    }

    class ThumbnailLayoutListener (val root: ViewGroup) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            try {
                val thumbImageView = root.findViewById<ImageView>(R.id.thumbnail)
                val params = thumbImageView.layoutParams
                // 썸네일 이미지 높이 조절 (썸네일 이미지 너비 13:12 비율)
                params.height = (thumbImageView.width / 12) * 13
                thumbImageView.layoutParams = params
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
    }

    class BackButtonListener(val activity: AppCompatActivity, fragment: RenewOfwDetailFragment) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Finishes the whole host activity rather than popping this fragment.
            activity.finish()
        }
    }
    /**
     * Multiplies by screen density and truncates, e.g. 16 at density 2.75 gives 44.
     */
    fun Int.dpToPx() : Int = (this * resources.displayMetrics.density).toInt()


    override fun showMessage(type: OfwDetailContract.View.MessageType) {
        // Falls back to the literal reward label when ad is null or the id has no registered
        // reward type; only the EXCEED_TIME_CAP text uses it.
        val rewardTypeName = ad?.let { RewardTypeManager.getRewardTypeWithId(it.rewardTypeId)?.name } ?: "리워드"
        val messageStr = when(type) {
            OfwDetailContract.View.MessageType.ALREADY_DONE -> {
                "이미 참여한 이벤트입니다."
            }
            OfwDetailContract.View.MessageType.NOT_FOUND_PLAYSTORE -> {
                "최신버전의 google play가 설치되어 있어야 참여가 가능합니다."
            }
            OfwDetailContract.View.MessageType.ALREADY_INSTALLED -> {
                "앱이 이미 설치되어 있습니다."
            }
            OfwDetailContract.View.MessageType.EXCEED_TIME_CAP -> {
                "준비된 수량이 모두 소진되었습니다.\n${rewardTypeName} 준비가 완료되면\n다시 참여 하실 수 있습니다."
            }
            else -> {
                ""
            }
        }
        // Any type not listed above maps to an empty string, so no dialog is shown for it.
        if (messageStr.isEmpty()) return
        val vellezoDialog = VellezoDialog.Builder(context)
                .setMessage(messageStr)
                .setSubmitButton("확인", null)
                .create()
        vellezoDialog.show()
    }



}
