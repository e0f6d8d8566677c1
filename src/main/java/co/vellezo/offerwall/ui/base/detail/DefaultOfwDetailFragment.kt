/*
 * Shows one offer's detail screen. The presenter passes an Ad to loadAdDetail, which fills the
 * thumbnail, texts, notice and call-to-action button. When the button text holds a time
 * placeholder, a one-second timer keeps rewriting it with the remaining time. Button taps go
 * through participateSubject, throttled to one per second, and either ask the presenter to
 * participate or, when there is no user id, request a login first. onResume subscribes the
 * presenter and both throttled subjects; onPause unsubscribes and clears the shared
 * CompositeDisposable, so the timer and tap subscriptions live only while the fragment is resumed.
 */
package co.vellezo.offerwall.ui.base.detail

import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import co.vellezo.offerwall.Vellezo
import co.vellezo.offerwall.LoginListener
import co.vellezo.offerwall.R
import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.VellezoError
import co.vellezo.offerwall.data.CustomDialog
import co.vellezo.offerwall.ui.VellezoDialog
import co.vellezo.offerwall.ui.VellezoNetworkErrorView
import co.vellezo.offerwall.ui.DefaultNetworkErrorView
import co.vellezo.offerwall.ui.activity.OfwDetailActivity
import co.vellezo.offerwall.utils.ImageLoader
import co.vellezo.offerwall.utils.RewardTypeManager

import io.reactivex.subjects.PublishSubject

import app.offerwall.LoginRequestConsumer

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

open class DefaultOfwDetailFragment : OfwDetailFragment() {

    /**
     * Assigned to the inflated root in onCreateView; reading it earlier throws because it is
     * lateinit.
     */
    lateinit var mainView: ViewGroup

    /**
     * Must be assigned before onResume, which calls presenter.subscribe() on it.
     */
    override lateinit var presenter: OfwDetailContract.Presenter

    private var layoutResId: Int = R.layout.vellezo_ofw_fragment_detail

    /**
     * The last Ad passed to loadAdDetail. The timer, the reward name in showMessage and the login
     * callback read it; with null the timer does nothing, the reward name falls back and the ad
     * counts as not completed.
     */
    var ad: Ad? = null

    /**
     * Holds at most one error view, because showNetworkErrorView hides the previous one before
     * adding a new one.
     */
    private var networkErrorView: VellezoNetworkErrorView? = null

    /**
     * Forwards the title to the host activity. If the fragment is detached or hosted elsewhere,
     * the cast or the !! throws, and the exception is only printed.
     */
    override fun setActionBarTitle(title: String) {
        try {
            (activity as OfwDetailActivity?)!!.setActionBarTitle(title)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reports whether the fragment is currently added to an activity.
     */
    override val isActive: Boolean
        get() = isAdded

    /**
     * When positiveCallbackUrl is non-null, the submit button opens the Google Play services ads
     * settings activity by explicit component; otherwise the button just dismisses the dialog.
     */
    override fun showDialog(custom: CustomDialog) {
        val message = custom.message
        val positiveButton = custom.positiveButton
        VellezoDialog.Builder(context).setMessage(message)
            .setSubmitButton(positiveButton, DialogInterface.OnClickListener { dialogInterface, i ->
                if (custom.positiveCallbackUrl != null) {
                    val intent = Intent()
                    intent.component = ComponentName("com.google.android.gms",
                        "com.google.android.gms.ads.settings.AdsSettingsActivity")
                    startActivity(intent)
                } else {
                    dialogInterface.dismiss()
                }
            })
            .create()
            .show()
    }

    /**
     * Repeated calls do not stack views because any previous error view is removed first. Retry
     * asks the presenter to load again with "reload". Nothing happens without a context, and the
     * fragment's view must exist because it is dereferenced with !!.
     */
    override fun showNetworkErrorView() {
        hideNetworkErrorView()

        context?.let { context ->
            val networkErrorView = DefaultNetworkErrorView(context)
            networkErrorView.setOnRetryListener(object : VellezoNetworkErrorView.OnRetryListener {
                override fun onRetry() {
                    presenter.loadData("reload")
                }
            })
            this.networkErrorView = networkErrorView

            val mainView = view as ViewGroup?
            mainView!!.addView(this.networkErrorView)
        }
    }

    /**
     * Does nothing visible when no error view is shown, and leaves the reference null afterwards.
     */
    override fun hideNetworkErrorView() {
        networkErrorView?.hide()
        networkErrorView = null
    }

    /**
     * Shows the server error's message in a dialog with a single submit button and no click
     * listener.
     */
    override fun showErrorMessage(errorResponse: VellezoError) {
        VellezoDialog.Builder(context).setMessage(errorResponse.message)
            .setSubmitButton("확인", null)
            .create()
            .show()
    }

    /**
     * Maps each message type to a fixed text. Any other type yields an empty string, and then no
     * dialog appears.
     */
    override fun showMessage(type: OfwDetailContract.View.MessageType) {

        // Reward name used in the time-cap message: the name registered for the ad's reward type
        // id. A fixed fallback is used when the ad is null or the type is unknown.
        val rewardName = ad?.let { ad ->
            RewardTypeManager.getRewardTypeWithId(ad.rewardTypeId)?.name ?: "리워드"
        } ?: "리워드"

        val message: String = when (type) {
            OfwDetailContract.View.MessageType.ALREADY_INSTALLED -> {
                "앱이 이미 설치되어 있습니다."
            }
            OfwDetailContract.View.MessageType.ALREADY_DONE -> {
                "이미 참여한 이벤트입니다."
            }
            OfwDetailContract.View.MessageType.NOT_FOUND_PLAYSTORE -> {
                "최신버전의 google play가 설치되어 있어야 참여가 가능합니다."
            }
            OfwDetailContract.View.MessageType.EXCEED_TIME_CAP -> {
                "준비된 수량이 모두 소진되었습니다.\n" +
                        "${rewardName} 준비가 완료되면\n" +
                        "다시 참여 하실 수 있습니다."
            }
            else -> ""
        }

        if (message.isEmpty()) {
            return
        }

        VellezoDialog.Builder(context).setMessage(message)
            .setSubmitButton("확인", null)
            .create()
            .show()
    }

    override fun showDialog(msg: String) {
        VellezoDialog.Builder(context)
            .setMessage(msg)
            .setSubmitButton("확인", null)
            .create()
            .show()
    }

    /**
     * Runs the update through runOnUiThread, so callers on other threads are supported. When
     * detached, requireActivity throws, and the exception is caught and printed. A missing
     * indicator is skipped, and its drawable is started or stopped only when it is an
     * AnimationDrawable.
     */
    override fun setLoadingIndicator(indicating: Boolean) {
        try {
            requireActivity().runOnUiThread {
                val loadingIndicator = rootView.findViewById<ImageView?>(R.id.loading_indicator)
                if (loadingIndicator != null) {
                    loadingIndicator.visibility = if (indicating) View.VISIBLE else View.GONE
                    (loadingIndicator.drawable as? AnimationDrawable)?.let { drawable ->
                        if (indicating) {
                            drawable.start()
                        } else {
                            drawable.stop()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Opens the URL with ACTION_VIEW. If no app handles it, startActivity's exception is not
     * caught here.
     */
    override fun landing(url: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /**
     * Makes the offer content visible, stores the ad and fills the views from viewItemsInfo. When
     * viewItemsInfo is null, only the visibility and the stored ad change. Title, subtitle and
     * event notice are rendered as HTML, with each newline turned into a <br/> tag, and empty
     * values clear the text.
     */
    override fun loadAdDetail(ad: Ad) {
        val viewContent = requireView().findViewById<LinearLayout>(R.id.view_offerwall)!!
        viewContent.visibility = View.VISIBLE
        var callToAction: String = ""
        this.ad = ad

        if (ad != null) {
            // Inside this block, bare names such as image, title and callToAction resolve to
            // viewItemsInfo's members, and this refers to viewItemsInfo, not to the fragment.
            ad.viewItemsInfo?.run {
                if (!image.isNullOrBlank() && context != null) {
                    // The image is downloaded asynchronously only when the URL is non-blank and a
                    // context exists.
                    ImageLoader.downloadFileAsync(context!!, image, requireView().findViewById<ImageView>(R.id.thumbnail)!!)
                }

                requireView().findViewById<TextView>(R.id.title)!!.text = if (title.isNullOrEmpty()) "" else Html.fromHtml(title!!.replace("\n", "<br/>"))
                requireView().findViewById<TextView>(R.id.subtitle)!!.text = if (subtitle.isNullOrEmpty()) "" else Html.fromHtml(subtitle!!.replace("\n", "<br/>"))
                requireView().findViewById<TextView>(R.id.info)!!.text = if (eventNotice.isNullOrEmpty()) "" else Html.fromHtml(eventNotice!!.replace("\n", "<br/>"))

                // viewItemsInfo.callToAction must be non-null at this point; the !! throws
                // otherwise.
                callToAction = this.callToAction!!

                // When noticeDetail is blank, the description is hidden and cleared as well, so
                // text from an earlier ad does not stay behind.
                if (!noticeDetail.isNullOrBlank()) {
                    requireView().findViewById<TextView>(R.id.description)!!.visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.description)!!.text = noticeDetail
                } else {
                    requireView().findViewById<TextView>(R.id.description)!!.visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.description)!!.text = ""
                }

                if (!eventNoticeImage.isNullOrBlank() && context != null) {
                    ImageLoader.downloadFileAsync(context!!, eventNoticeImage, requireView().findViewById<ImageView>(R.id.view_event_image)!!)
                }

                // A non-null titleBar replaces the action bar title.
                titleBar?.run { setActionBarTitle(this) }
                // callToActionEnabled only changes the button's look; the click listener below is
                // set in both cases.
                requireView().findViewById<Button>(R.id.btn_call_to_action)!!.let {
                    it.text = this.callToAction
                    it.isAllCaps = false
                    if (!callToActionEnabled) {
                        it.setBackgroundResource(R.drawable.vellezo_ofw_default_base_button_disable)
                        it.setTextColor(it.resources.getColor(R.color.colorVellezoButtonDisableText))
                    } else {
                        it.setBackgroundResource(R.drawable.vellezo_ofw_default_base_button_enable)
                        it.setTextColor(it.resources.getColor(R.color.colorVellezoButtonEnableText))
                    }
                    it.typeface = Typeface.DEFAULT_BOLD
                }

                // A next-participation countdown takes precedence over a delay-complete one. Each
                // needs a non-zero timestamp and its placeholder in the template. The countdown is
                // drawn in the normal typeface, filled in once right away and then refreshed every
                // second.
                if (ad.nextParticipateAt != 0L && ad.viewItemsInfo!!.callToAction!!.contains("{NEXT_PARTICIPATE_TIME}")) {
                    requireView().findViewById<Button>(R.id.btn_call_to_action)!!.let {
                        it.typeface = Typeface.DEFAULT
                    }
                    updateNextParticipateText(ad)
                    startNextParticipateUpdater()

                } else if (ad.delayCompleteAt != 0L && ad.viewItemsInfo!!.callToAction!!.contains("{DELAY_COMPLETE_TIME}")) {
                    requireView().findViewById<Button>(R.id.btn_call_to_action)!!.let {
                        it.typeface = Typeface.DEFAULT
                    }
                    updateNextParticipateText(ad)
                    startNextParticipateUpdater()
                }

                // Taps only feed participateSubject; the subscription made in initPublishSubject
                // throttles and handles them.
                requireView().findViewById<Button>(R.id.btn_call_to_action)!!.setOnClickListener {
                    participateSubject.onNext("participate")
                }
            }
        }
    }

    /**
     * Ticks every second and, on the main thread, rewrites the button via
     * ParticipateTimerObserver. The subscription sits in disposables, so onPause stops it, and
     * onResume does not restart it.
     */
    open fun startNextParticipateUpdater() {
        ad?.run {
            disposables.add(Observable.interval(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ParticipateTimerObserver<Any?>(this, this@DefaultOfwDetailFragment)))
        }
    }

    // Replaces the time placeholders in the call-to-action text with the remaining time
    open fun updateNextParticipateText(ad: Ad) {
        // Does nothing when the fragment has no view. The text is rebuilt each tick from the raw
        // callToAction template, so the placeholders are still present to replace.
        val btnCTA = view?.findViewById<Button>(R.id.btn_call_to_action)
        if (btnCTA != null) {
            var timeStr: String? = null
            var size = 0f
            var callToAction: String = ad.viewItemsInfo!!.callToAction!!
            if (ad.nextParticipateAt != 0L && callToAction.contains("{" + "NEXT_PARTICIPATE_TIME" + "}")) {
                // Remaining seconds from the server time, clamped at 0. At a day or more it shows
                // days and hours, otherwise HH:MM:SS. For example, 90061 s gives 1 day and 1 hour,
                // and 3725 s gives 01:02:05.
                var timeDiff = (ad.nextParticipateAt - Vellezo.getServerTime()) / 1000
                if (timeDiff < 0) {
                    timeDiff = 0
                }

                val ONE_DAY: Long = 86400
                if (timeDiff >= ONE_DAY) {
                    timeStr = java.lang.String.format("%d일 %02d시간 남음", timeDiff / ONE_DAY, (timeDiff % ONE_DAY) / 3600)
                } else {
                    timeStr = java.lang.String.format("%02d:%02d:%02d", timeDiff / 3600, (timeDiff % 3600) / 60, timeDiff % 60)
                }
                callToAction = callToAction.replace("{" + "NEXT_PARTICIPATE_TIME" + "}", timeStr)
                size = 18f
            }

            // Checked on the text already replaced above. If both placeholders are present, both
            // are filled, and timeStr ends up holding the delay time.
            if (ad.delayCompleteAt != 0L && callToAction.contains("{" + "DELAY_COMPLETE_TIME" + "}")) {
                var timeDiff = (ad.delayCompleteAt - Vellezo.getServerTime()) / 1000
                if (timeDiff < 0) {
                    timeDiff = 0
                }

                val ONE_DAY: Long = 86400
                if (timeDiff >= ONE_DAY) {
                    timeStr = java.lang.String.format("%d일 %02d시간 남음", timeDiff / ONE_DAY, (timeDiff % ONE_DAY) / 3600)
                } else {
                    timeStr = java.lang.String.format("%02d:%02d:%02d", timeDiff / 3600, (timeDiff % 3600) / 60, timeDiff % 60)
                }
                callToAction = callToAction.replace("{" + "DELAY_COMPLETE_TIME" + "}", timeStr)
                size = 18f
            }

            // Text before the time becomes 18dp bold, and the time itself becomes size-dp normal;
            // text after it gets no span. When no placeholder was replaced, the button keeps the
            // text set by loadAdDetail.
            if (timeStr != null) {
                val content = SpannableString(callToAction)
                val boldSpanStyle = StyleSpan(Typeface.BOLD)
                val normalSpanStyle = StyleSpan(Typeface.NORMAL)

                content.setSpan(AbsoluteSizeSpan(18, true), 0, content.indexOf(timeStr), Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                content.setSpan(boldSpanStyle, 0, content.indexOf(timeStr), Spannable.SPAN_EXCLUSIVE_INCLUSIVE)

                content.setSpan(AbsoluteSizeSpan(size.toInt(), true), content.indexOf(timeStr), content.indexOf(timeStr) + timeStr.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                content.setSpan(normalSpanStyle, content.indexOf(timeStr), content.indexOf(timeStr) + timeStr.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)

                btnCTA.text = content
            }
        }
    }

    /**
     * Called on every onResume after onPause has cleared the previous subscription, so a single
     * subscriber handles taps. throttleFirst passes the first tap and drops the rest for one
     * second. With no uid and an offerwall listener, a LoginListener is registered and a login is
     * requested. After the login succeeds, a completed ad shows the already-done message;
     * otherwise participation is requested. With no uid and no offerwall listener, the tap is
     * dropped.
     */
    open fun initPublishSubject() {
        disposables.add(participateSubject
                .throttleFirst(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe(
                        Consumer<String> {
                            if (Vellezo.getUid() === null) {
                                val offerwallListener = Vellezo.getOfferwallListener()
                                if (offerwallListener !== null) {
                                    Vellezo.setLoginListener(object : LoginListener {
                                        override fun success() {
                                            if (ad?.isCompleted == true) {
                                                showMessage(OfwDetailContract.View.MessageType.ALREADY_DONE)
                                            } else {
                                                presenter.requestParticipate()
                                            }
                                        }
                                    })
                                    offerwallListener.requestLogin(requireActivity())
                                }
                            } else {
                                presenter.requestParticipate()
                            }
                        }
                ))
    }

    /**
     * Although declared after initPublishSubject, this is initialised at construction, before any
     * lifecycle callback uses it.
     */
    private val participateSubject = PublishSubject.create<String>()
    /**
     * Events pushed here are throttled to one per second in onResume and handed to
     * LoginRequestConsumer.
     */
    val contactsButtonSubject = PublishSubject.create<Long>()
    /**
     * Holds the timer, tap and contacts subscriptions. clear() in onPause disposes them but keeps
     * the container usable for the next onResume.
     */
    private val disposables = CompositeDisposable()

    /**
     * Inflates the layout without attaching it and enables the options menu. On every global
     * layout, the thumbnail's height is set from the view width. Integer division runs first:
     * width 1080 gives 1080 / 12 * 13 = 1170 px, while width 1000 gives 83 * 13 = 1079. Failures
     * are printed.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(layoutResId, container, false)
        setHasOptionsMenu(true)

        root.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                try {
                    val thumbnail = requireView().findViewById<ImageView>(R.id.thumbnail)!!
                    val lp = thumbnail.layoutParams
                    lp.height = view!!.width / 12 * 13
                    thumbnail.layoutParams = lp
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

        mainView = root as ViewGroup
        return root
    }

    /**
     * The presenter unsubscribes before the local subscriptions are cleared, and clearing them
     * also stops any running countdown.
     */
    override fun onPause() {
        super.onPause()

        presenter.unsubscribe()

        disposables.clear()
    }

    /**
     * The presenter subscribes first, then tap handling is rebuilt. A countdown resumes only when
     * startNextParticipateUpdater is called again.
     */
    override fun onResume() {
        super.onResume()

        presenter.subscribe()

        initPublishSubject()

        disposables.add(
            contactsButtonSubject.throttleFirst(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe(
                    LoginRequestConsumer(this)
                )
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * Bundle key under which newInstance stores the ad id.
         */
        @JvmField
        var ARG_AD_ID = "AD_ID"

        /**
         * Only stores the id in the arguments; the presenter still has to be assigned before the
         * fragment resumes.
         */
        fun newInstance(adId: Int): DefaultOfwDetailFragment {
            val fragment = DefaultOfwDetailFragment()

            val arguments = Bundle()
            arguments.putInt(DefaultOfwDetailFragment.ARG_AD_ID, adId)
            fragment.setArguments(arguments)
            return fragment
        }
    }

}
