/*
 * Shows ads in a RecyclerView as a header row with a tag filter and sort spinner, one row per ad,
 * and an optional footer. The presenter supplies ads and tags through loadData. Header actions
 * write the chosen tag slug or sort type back to the presenter and call changeDataSet to rebuild
 * the list. Ad taps pass through a throttled subject to showDetail, which opens the ad's URL.
 * Impressions go to the presenter for visible rows when data loads, when scrolling stops, or when
 * the page becomes visible. Rows whose button text holds a time placeholder run a one-second
 * countdown that is tracked in countdownDisposables.
 */
package co.vellezo.offerwall.ui.base.list

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

import co.vellezo.offerwall.Vellezo
import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.VellezoUriParser
import co.vellezo.offerwall.R
import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.VellezoError
import co.vellezo.offerwall.data.Tag
import co.vellezo.offerwall.ui.VellezoDialog
import co.vellezo.offerwall.ui.VellezoErrorView
import co.vellezo.offerwall.utils.VellezoLogger
import co.vellezo.offerwall.utils.ImageLoader
import co.vellezo.offerwall.utils.RewardTypeManager

import com.braroto.oss.barista.tabs.ANTagListView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

import tags.TagItem

import java.util.concurrent.TimeUnit

open class DefaultOfwListFragment : OfwListFragment() {

    /**
     * Root of the inflated layout. The error view is attached under its backgroundView child.
     */
    private lateinit var mainView: ViewGroup
    /**
     * Stays null until onCreateView runs, so callers use safe calls on it.
     */
    var ofwListAdapter: OfwListAdapter? = null
    /**
     * Declared lateinit, so onPause and onResume check ::presenter.isInitialized before using it.
     */
    override lateinit var presenter: OfwListContract.Presenter

    private var errorView: VellezoErrorView? = null

    protected lateinit var recyclerView: RecyclerView

    /**
     * Ad taps are pushed here. They are throttled in initPublishSubject, so a double tap within
     * one second opens the detail only once.
     */
    private val adSubject = PublishSubject.create<Ad>()
    /**
     * Each emission asks for a full adapter refresh. The subscription in onResume limits this to
     * at most one refresh per second.
     */
    private val timeSubject = PublishSubject.create<Long>()
    /**
     * Holds subscriptions that live from onResume to onPause. It is cleared rather than disposed,
     * so onResume can add to it again.
     */
    private val disposables = CompositeDisposable()
    /**
     * Holds the per-row countdown timers. Entries are removed when a row is rebound or recycled,
     * and the whole set is cleared in onDestroyView.
     */
    private val countdownDisposables = CompositeDisposable()


    /**
     * Uses throttleFirst, so the first tap in each one-second window on the main thread passes and
     * later taps in that window are dropped.
     */
    open fun initPublishSubject() {
        disposables.add(adSubject.let {
            it.throttleFirst(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe { ad ->
                    showDetail(ad.viewUrl, ad.titleBar)
                }
        })
    }

    /**
     * Hands the new ads and tags to the adapter, then switches the error view on or off.
     */
    override fun loadData(ads: List<Ad>?, tags: List<Tag>?) {
        ofwListAdapter?.setData(ads, tags)

        // Only a non-null empty list shows the error view. A null dataSet makes the comparison
        // false, so the error view is hidden.
        if (ofwListAdapter?.dataSet?.isEmpty() == true) {
            showErrorView()
        } else {
            hideErrorView()
        }

        // Impressions are reported only while the page is the visible one. setUserVisibleHint
        // covers the case where the page becomes visible later.
        if (userVisibleHint) {
            updateImpression()
        }
    }

    override fun reloadData() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.vellezo_fragment_ofw_list, container, false)
        mainView = view as ViewGroup
        recyclerView = view.findViewById(R.id.adListView)
        // Overrides smoothScrollToPosition with a scroller that has its own speed.
        recyclerView.layoutManager = object : LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false) {
            override fun smoothScrollToPosition(recyclerView: RecyclerView?, state: RecyclerView.State?, position: Int) {
                val linearSmoothScroller = object : LinearSmoothScroller(recyclerView?.context) {
                    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                        // The value is milliseconds per pixel, so a smaller value scrolls faster.
                        // For example, at 480 dpi this gives about 0.021 ms per pixel.
                        return 10F / displayMetrics.densityDpi
                    }
                }

                linearSmoothScroller.targetPosition = position

                startSmoothScroll(linearSmoothScroller)
            }
        }
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    // Posted so the impression check runs after the settled layout, when the first
                    // and last visible positions are final.
                    recyclerView.post(object : Runnable {
                        override fun run() {
                            updateImpression()
                        }
                    })
                }
            }
        })

        ofwListAdapter = OfwListAdapter()
        recyclerView.adapter = ofwListAdapter
        return view
    }

    override fun onPause() {
        super.onPause()
        // Stops the presenter's work and the throttled subscriptions while paused. Countdown
        // timers are left running.
        if(::presenter.isInitialized) presenter.unsubscribe()
        disposables.clear()
    }

    override fun onResume() {
        super.onResume()

        // Clears the session state first, then lets the presenter subscribe again and rebuilds the
        // throttled subscriptions that onPause cleared.
        VellezoInternal.session.clear()
        if(::presenter.isInitialized) presenter.subscribe()

        initPublishSubject()
        disposables.add(timeSubject
            .throttleFirst(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .subscribe { ofwListAdapter?.notifyDataSetChanged() })
    }


    override fun refresh() {
        ofwListAdapter?.notifyDataSetChanged()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Reports impressions only when the page is both visible and resumed, so a hint given
        // before resume does not touch views that are not ready.
        if(isVisibleToUser && isResumed){
            updateImpression()
        }
    }

    /**
     * Goes through the same throttled subject as a tap on a row, so the one-second guard also
     * applies here.
     */
    fun onAdItemClick(ad: Ad, view: View) = adSubject.onNext(ad)

    /**
     * Does nothing when the fragment is detached (no context). The open request records the
     * current tab and tag before leaving the screen. If VellezoUriParser gives no intent, the URL
     * is opened with a plain ACTION_VIEW.
     */
    open fun showDetail(viewUrl: String?, title: String?) {
        context?.let {
            VellezoInternal.session.openRequest(presenter.tabSlug, presenter.selectedTagSlug)
            var intent: Intent? = VellezoUriParser.process(it, Uri.parse(viewUrl))
            if (intent == null) {
                intent = Intent(Intent.ACTION_VIEW, Uri.parse(viewUrl))
            }
            // The title extra travels with both the parsed intent and the fallback ACTION_VIEW
            // intent.
            intent.putExtra("title", title)

            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                VellezoLogger.i("Failed to open detail page")
                e.printStackTrace()
            }
        }
    }


    /**
     * Shows a modal dialog with the error message. The submit button has a null listener, so
     * tapping it only dismisses the dialog.
     */
    override fun showErrorMessage(errorResponse: VellezoError) {
        VellezoDialog.Builder(context)
            .setMessage(errorResponse.message)
            .setSubmitButton("\ud655\uc778", null)
            .create()
            .show()
    }

    override fun showErrorView() {
        // Removes any error view already shown, so at most one is attached at a time.
        hideErrorView()
        context?.let {
            // Builds the error view by reflection from the class in VellezoInternal.errorView.
            // That class must have a constructor that takes a single Context.
            errorView = VellezoInternal.errorView.getDeclaredConstructor(Context::class.java).newInstance(it)
            errorView!!.setOnRetryListener(object : VellezoErrorView.OnRetryListener {
                override fun onRetry() {
                    // Retry asks the presenter to load data again. A non-empty result then reaches
                    // loadData, which hides this view.
                    presenter.loadData()
                }
            })

            errorView?.let {
                // If the layout has no backgroundView, the error view is created but not attached.
                mainView.findViewById<ViewGroup>(R.id.backgroundView)?.addView(it)
            }
        }
    }

    override fun hideErrorView() {
        errorView?.let {
            (it.parent as ViewGroup).removeView(it)
        }
        // Cleared so the next showErrorView starts fresh and repeated calls do nothing.
        errorView = null
    }


    /**
     * Reports each visible ad to the presenter. Any exception, for example from a recyclerView or
     * presenter not yet initialized, is swallowed and the report is skipped.
     */
    open fun updateImpression() {
        try{
            // With no children, the first and last visible positions would be NO_POSITION (-1), so
            // the loop is skipped.
            if (recyclerView.childCount > 0) {
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val first = layoutManager.findFirstVisibleItemPosition()
                val last = layoutManager.findLastVisibleItemPosition()
                // Header and footer positions map to no ad and are skipped. For example, visible
                // positions 0..3 report dataSet[0..2], and position 0 is the header.
                for (i in first..last) {
                    ofwListAdapter?.getItem(i)?.let {
                        presenter.impression(it)
                    }
                }
            }
        }catch (e: Exception){}
    }


    override fun onDestroyView() {
        // Stops every countdown before the views go away, so no timer keeps writing to detached
        // buttons.
        countdownDisposables.clear()
        super.onDestroyView()
    }


    /**
     * Lays out rows as header rows first, then one row per ad, then footer rows.
     */
    open inner class OfwListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        open var dataSet: List<Ad>? = null
        open var tagList: List<Tag>? = null
        /**
         * Set to 0, so no footer row is shown unless a subclass raises it.
         */
        open var footerItemCount = 0
        var headerView: View? = null

        /**
         * View types are 0 for the header, 1 for the footer and 2 for an ad row.
         */
        protected val viewTypeFooter = 1
        private val viewTypeItem = 2
        /**
         * Counts the header rows that come before the first ad. Both getItem and getItemCount use
         * it.
         */
        open var headerItemCount = 1

        open fun setData(_dataSet: List<Ad>?, _tagList: List<Tag>?) {
            dataSet = _dataSet
            tagList = _tagList

            // Rebinds every row, including the header, which rereads tags and the sort selection
            // from the presenter.
            notifyDataSetChanged()
        }

        /**
         * Turns an adapter position into an ad. For example, with one header, position 1 gives
         * dataSet[0], and position 0 gives getOrNull(-1), which is null.
         */
        fun getItem(i: Int): Ad? {
            val position = i - headerItemCount
            return dataSet?.getOrNull(position)
        }

        override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
            super.onViewRecycled(holder)
            (holder as? ItemViewHolder)?.run {
                // Removing the timer from the CompositeDisposable also disposes it, so a recycled
                // row stops ticking.
                disposable?.let { countdownDisposables.remove(it) }
                disposable = null
            }
        }

        override fun getItemCount(): Int {
            // With 5 ads, 1 header row and 0 footer rows, the count is 6. With no ads, only the
            // header is shown, and only if there is at least one tag, so the filter stays usable.
            // With no ads and no tags, the count is 0.
            return (dataSet?.size ?: 0).let { itemCount ->
                if (itemCount > 0) headerItemCount + itemCount + footerItemCount
                else tagList?.run { if (size > 0) headerItemCount else 0 } ?: 0
            }
        }

        override fun getItemViewType(i: Int): Int {
            return when {
                i < headerItemCount -> 0
                // With footerItemCount at 0, this bound equals itemCount, so no position becomes a
                // footer. With 5 ads and 1 footer row (7 rows), position 6 is the footer.
                i >= itemCount - footerItemCount -> viewTypeFooter
                else -> viewTypeItem
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as? HeaderViewHolder)?.run viewHolder@{
                // getView() here is the fragment's root view, so the tag list and spinner are
                // found by searching the whole fragment, not just this holder's view.
                getView()?.run view@{
                    // Clears the tags before refilling them from the presenter, so rebinding does
                    // not add the same tags twice.
                    findViewById<ANTagListView>(R.id.tagListView)?.items?.clear()
                    presenter.tagList?.forEach { res ->
                        val item = TagItem(res.name, res.slug)
                        if (presenter.selectedTagSlug == res.slug) {
                            (this@view.findViewById<View>(R.id.tagListView) as ANTagListView?)?.selectedItem = item
                        }
                        (this@view.findViewById<View>(R.id.tagListView) as ANTagListView?)?.addItem(item)
                    }

                    // Restores the open or closed state of the tag list from the presenter.
                    this@view.findViewById<ANTagListView>(R.id.tagListView)?.toggleButton?.isChecked = presenter.tagListIsOpen

                    // The spinner position is set from the sort type's value. onItemSelected maps
                    // the position back with fromValue, so the two must match.
                    this@view.findViewById<Spinner>(R.id.btn_sort)?.setSelection(presenter.selectedSortType.value)
                }
            }

            (holder as? ItemViewHolder)?.run viewHolder@{
                // Skips the single header row. For example, position 1 gives dataSet[0].
                val i = position - 1
                val ad = dataSet?.getOrNull(i)
                // Stops any countdown left from the row's earlier ad before this ad is bound.
                disposable?.let { countdownDisposables.remove(it) }
                disposable = null

                // Resets the text and image first, so a row with no ad at this index shows nothing
                // from its earlier ad.
                itemView.findViewById<TextView>(R.id.lbl_title)?.text = ""
                itemView.findViewById<TextView>(R.id.lbl_subtitle)?.text = ""
                itemView.findViewById<ImageView>(R.id.thumbnail)?.setImageResource(android.R.color.transparent)

                this@viewHolder.hideMarkNew()

                ad?.run adItem@{
                    // Stores the ad on the holder, so the countdown below reads this ad on every
                    // tick.
                    this@viewHolder.ad = this

                    itemView.setOnClickListener {
                        // Row taps go through the throttled adSubject, the same path as
                        // onAdItemClick.
                        adSubject?.onNext(this)
                    }

                    itemView.findViewById<TextView>(R.id.lbl_title)?.run {
                        text = Html.fromHtml(this@adItem.title)

                        // The "new" mark is shown only for ads flagged isNew. Otherwise it is
                        // hidden again, because a recycled row may still show it.
                        if (isNew) {
                            this@viewHolder.itemView.findViewById<ImageView>(R.id.iv_mark_new).visibility = View.VISIBLE
                        } else {
                            this@viewHolder.hideMarkNew()
                        }
                    }

                    subtitle?.let {
                        itemView.findViewById<TextView>(R.id.lbl_subtitle)?.text = Html.fromHtml(it)
                    }

                    val rewardType = RewardTypeManager.getRewardTypeWithId(rewardTypeId)
                    rewardType?.name

                    itemView.findViewById<Button>(R.id.btn_call_to_action)?.run {
                        text = callToAction
                        // A disabled call to action only changes the button's background and text
                        // color here. The row's click listener still fires.
                        if(!callToActionEnabled) {
                            setBackgroundResource(R.drawable.vellezo_ofw_default_base_button_disable)
                            setTextColor(this@DefaultOfwListFragment.resources.getColor(R.color.colorVellezoButtonDisableText))
                        } else {
                            setBackgroundResource(R.drawable.vellezo_ofw_default_base_button_enable)
                            setTextColor(this@DefaultOfwListFragment.resources.getColor(R.color.colorVellezoButtonEnableText))
                        }
                        typeface = Typeface.DEFAULT_BOLD

                        // A countdown starts only if the ad has a non-zero timestamp and its
                        // button text contains the matching placeholder.
                        if ((nextParticipateAt != 0L && callToAction?.contains("{NEXT_PARTICIPATE_TIME}") == true) ||
                            (delayCompleteAt != 0L && callToAction?.contains("{DELAY_COMPLETE_TIME}") == true)) {
                            // Set to the plain typeface because setButtonText applies bold through
                            // spans to the text before the time only.
                            typeface = Typeface.DEFAULT
                            setButtonText(this@adItem)

                            disposable?.run {
                                // Disposes any earlier timer before replacing the reference, so
                                // one row never runs two countdowns.
                                if (isDisposed.not()) dispose()
                            }

                            // Refresh the countdown on the button every second
                            this@viewHolder.ad?.let { countdownAd ->
                                disposable = Observable.interval(1, TimeUnit.SECONDS)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe {
                                        setButtonText(countdownAd)
                                    }
                                // Tracked so that rebinding, recycling or onDestroyView can stop
                                // it.
                                disposable?.let { countdownDisposables.add(it) }
                            }
                        }
                    }

                    itemView.findViewById<ImageView>(R.id.thumbnail)?.let {
                        // Assumes the fragment is still attached. context!! throws if it is not.
                        ImageLoader.downloadFileAsync(context!!, thumbImage, it)
                    }
                }
            }
        }


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            when (viewType) {
                0 -> {
                    // The header is built once per view holder. The inflated view is also kept in
                    // headerView.
                    headerView = layoutInflater.inflate(R.layout.vellezo_ofw_listview_header, parent, false).run {
                        findViewById<ANTagListView>(R.id.tagListView)?.items?.clear()
                        presenter.tagList?.forEach { res ->
                            val item = TagItem(res.name, res.slug)
                            if (presenter.selectedTagSlug == res.slug) {
                                findViewById<ANTagListView>(R.id.tagListView)?.selectedItem = item
                            }
                            findViewById<ANTagListView>(R.id.tagListView)?.addItem(item)
                        }
                        // Choosing a tag stores its slug on the presenter and asks it to rebuild
                        // the data set. Reselecting or unselecting a tag does nothing.
                        findViewById<ANTagListView>(R.id.tagListView)?.onTagSelectedListener = object : ANTagListView.OnTagSelectedListener {
                            override fun onTagSelected(tab: TagItem) {
                                presenter.selectedTagSlug = tab.slug
                                presenter.changeDataSet()
                            }

                            override fun onTagReselected(tab: TagItem) {}
                            override fun onTagUnselected(tab: TagItem) {}
                        }


                        // The spinner entries follow the declaration order of SortType, and each
                        // position is read back through fromValue.
                        val sortTypeNameList = Ad.SortType.values().map { it.parsedName }

                        val spnSortTypeAdapter = ArrayAdapter(this.context, R.layout.vellezo_spinner, sortTypeNameList).apply { setDropDownViewResource(R.layout.adsion_spinner_dropdown_item) }

                        findViewById<Spinner>(R.id.btn_sort)?.run {
                            adapter = spnSortTypeAdapter
                            setSelection(presenter.selectedSortType.value)
                            onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                                    // The spinner position becomes the presenter's sort type, then
                                    // the list is rebuilt with that sort.
                                    presenter.selectedSortType = Ad.SortType.fromValue(position)
                                    presenter.changeDataSet()
                                }

                                override fun onNothingSelected(parent: AdapterView<*>?) {}
                            }
                        }

                        // Clears and refills the tag list after its listener is attached, and sets
                        // the sort selection again, so the header matches the presenter.
                        findViewById<ANTagListView>(R.id.tagListView)?.items?.clear()
                        presenter.tagList?.forEach { res ->
                            val item = TagItem(res.name, res.slug)
                            if (presenter.selectedTagSlug == res.slug) {
                                findViewById<ANTagListView>(R.id.tagListView)?.selectedItem = item
                            }
                            findViewById<ANTagListView>(R.id.tagListView)?.addItem(item)
                        }

                        findViewById<Spinner>(R.id.btn_sort)?.run {
                            setSelection(presenter.selectedSortType.value)
                        }

                        this
                    }
                    return HeaderViewHolder(headerView!!)
                }
                viewTypeFooter -> {
                    val view = LayoutInflater.from(parent.context).inflate(R.layout.offerwall_listview_footer, parent, false)
                    return FooterViewHolder(view)
                }
                viewTypeItem -> {
                    val view = LayoutInflater.from(parent.context).inflate(R.layout.offerwall_list_item, parent, false)
                    return ItemViewHolder(view)
                }
                else -> {
                    val view = LayoutInflater.from(parent.context).inflate(R.layout.offerwall_list_item, parent, false)
                    return ItemViewHolder(view)
                }
            }

        }

    }

    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }

    inner class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            // The footer text comes from VellezoInternal.defaultSupportDescription when the holder
            // is created. Later binds do not change it.
            itemView.findViewById<TextView>(R.id.tv_description)
                .text = VellezoInternal.defaultSupportDescription
        }
    }

    /**
     * Holds one ad row, the ad bound to it, and that row's countdown subscription.
     */
    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The countdown for this row, or null if the row's button needs no countdown.
         */
        var disposable: Disposable? = null
        var ad: Ad? = null

        fun hideMarkNew() {
            itemView.findViewById<ImageView>(R.id.iv_mark_new).visibility = View.GONE
        }

        fun setButtonText(ad: Ad) {
            itemView.findViewById<Button>(R.id.btn_call_to_action)?.run {
                // Callers reach this only after checking that callToAction contains a placeholder,
                // so it is non-null there.
                var callToAction = ad.callToAction!!
                // Last countdown written into the text; it is shown in the smaller style
                var timeText: String? = null

                if ((ad.nextParticipateAt != 0L) && callToAction.contains("{NEXT_PARTICIPATE_TIME}")) {
                    // Milliseconds left against Vellezo.getServerTime(), cut down to whole seconds.
                    var time = (ad.nextParticipateAt - Vellezo.getServerTime()) / 1000

                    // Clamped at zero, so a countdown that has passed shows 00:00:00 rather than
                    // negative numbers.
                    if (time < 0) time = 0

                    // Formats the seconds as hours, minutes and seconds. For example, 3725 seconds
                    // gives 01:02:05. Hours are not wrapped, so 100 hours shows as 100.
                    timeText = String.format("%02d:%02d:%02d", time / 3600, time % 3600 / 60, time % 60)
                    callToAction = callToAction.replace("{NEXT_PARTICIPATE_TIME}", timeText)
                }
                // Runs after the first replacement. If both placeholders are present, timeText
                // ends up holding the delay countdown, and only that one gets the small style.
                if ((ad.delayCompleteAt != 0L) && callToAction.contains("{DELAY_COMPLETE_TIME}")) {
                    var time = (ad.delayCompleteAt - Vellezo.getServerTime()) / 1000

                    if (time < 0) time = 0

                    timeText = String.format("%02d:%02d:%02d", time / 3600, time % 3600 / 60, time % 60)
                    callToAction = callToAction.replace("{DELAY_COMPLETE_TIME}", timeText)
                }

                // Without a countdown, the button text set by the caller is left unchanged.
                if(timeText != null) {
                    val styledText = SpannableString(callToAction).apply {
                        // The text before the countdown is 14sp bold, the countdown itself is 12sp
                        // normal, and any text after it gets no span.
                        setSpan(AbsoluteSizeSpan(14, true), 0, indexOf(timeText), Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                        setSpan(StyleSpan(Typeface.BOLD), 0, indexOf(timeText), Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                        setSpan(AbsoluteSizeSpan(12, true), indexOf(timeText), indexOf(timeText) + timeText.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                        setSpan(StyleSpan(Typeface.NORMAL), indexOf(timeText), indexOf(timeText) + timeText.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                    }

                    text = styledText
                }
            }
        }
    }


}
