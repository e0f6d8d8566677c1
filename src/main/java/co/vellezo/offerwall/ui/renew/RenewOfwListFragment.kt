/*
 * Shows the offerwall ad list as a RecyclerView with a header row for tag filters, a sort spinner
 * and a total reward, then one row per ad, then a footer row with a scroll-to-top button. Tag,
 * sort and scroll choices go to the inherited presenter, which rebuilds the filtered data through
 * changeDataSet. Rows whose call-to-action text has a time placeholder get a one-second RxJava
 * timer that rewrites the text as a countdown. Each running timer's holder is kept in a shared
 * set, so the timer is disposed when the row is recycled and any still running are disposed when
 * the fragment's view is destroyed.
 */
package co.vellezo.offerwall.ui.renew

import android.graphics.Typeface
import android.os.Bundle
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.vellezo.offerwall.Vellezo
import co.vellezo.offerwall.R
import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.Tag
import co.vellezo.offerwall.ui.base.list.DefaultOfwListFragment
import co.vellezo.offerwall.utils.ImageLoader
import co.vellezo.offerwall.utils.RewardTypeManager

import com.braroto.oss.barista.tabs.ANTagListView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import tags.TagItem

import java.util.concurrent.TimeUnit

/**
 * Reuses the base list fragment's layout and presenter, and swaps in its own adapter and row
 * bindings.
 */
class RenewOfwListFragment : DefaultOfwListFragment() {

    /**
     * Holds every item holder that currently owns a countdown subscription, so onDestroyView can
     * dispose timers on rows that were never recycled.
     */
    private val countdownHolders = mutableSetOf<ItemViewHolder>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The base class is expected to inflate a layout; the non-null assertion throws if it
        // returns null.
        val view = super.onCreateView(inflater, container, savedInstanceState)!!

        // The list must be found in the inflated view before the adapter is attached on it below.
        recyclerView = view.findViewById(R.id.adListView)

        ofwListAdapter = KakaoTOfwListAdapter()
        recyclerView.adapter = ofwListAdapter

        return view
    }

    override fun onDestroyView() {
        // Timers are disposed before the base view is torn down, since each tick would otherwise
        // keep writing into detached row views.
        countdownHolders.forEach { it.disposable?.dispose(); it.disposable = null }
        countdownHolders.clear()
        super.onDestroyView()
    }

    /**
     * Plain holders with no state; their views are wired up once in onCreateViewHolder.
     */
    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    inner class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    /**
     * Lays out one header row, the ads, then one footer row, and binds each by position.
     */
    inner class KakaoTOfwListAdapter : OfwListAdapter() {
        /**
         * One leading row, so ad positions are shifted by one when mapped into dataSet.
         */
        override var headerItemCount: Int = 1

        override var footerItemCount: Int = 1

        /**
         * Maps an adapter position to an ad, for example position 1 to dataSet index 0; getOrNull
         * gives null for header, footer or out-of-range positions instead of throwing.
         */
        fun getItemData(position: Int): Ad? = dataSet?.getOrNull(position - headerItemCount)

        /**
         * Set when the header is created, so the adapter keeps a reference to the tag list view.
         */
        var tagListView: ANTagListView? = null

        override fun setData(adList: List<Ad>?, tagList: List<Tag>?) {
            super.setData(adList, tagList)
        }

        /**
         * Stops the row's countdown and drops it from the shared set, so a reused holder does not
         * keep ticking for its old ad.
         */
        override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
            super.onViewRecycled(holder)
            if (holder is ItemViewHolder) {
                holder.disposable?.dispose()
                holder.disposable = null
                countdownHolders.remove(holder)
            }
        }

        /**
         * View type 0 builds the header, viewTypeFooter builds the footer, and every other type
         * builds an ad row.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                0 -> {
                    val root = LayoutInflater.from(parent.context).inflate(
                        R.layout.renew_ofw_list_header,
                        parent,
                        false
                    )

                    val view = root

                    // Header views are looked up with nullable types, so a layout without the tag
                    // list or sort spinner simply skips that setup.
                    tagListView = view.findViewById(R.id.tagListView)
                    val tagListViewWrapper: View? = view.findViewById(R.id.tagListWrapper)
                    val btnSort: Spinner? = view.findViewById(R.id.btn_sort)

                    if (tagListView != null) {
                        tagListView!!.wrapper = tagListViewWrapper
                        // Choosing a tag stores its slug on the presenter and has the presenter
                        // rebuild the filtered list; reselect and unselect are ignored.
                        tagListView!!.onTagSelectedListener = (object : ANTagListView.OnTagSelectedListener {
                            override fun onTagSelected(tab: TagItem) {
                                presenter.selectedTagSlug = tab.slug
                                presenter.changeDataSet()
                            }
                            override fun onTagReselected(tab: TagItem) {}
                            override fun onTagUnselected(tab: TagItem) {}
                        })

                        val scrolledView = tagListView!!
                        // Records the tag strip's horizontal scroll on every scroll change, so the
                        // header bind can restore it through selectedIdPos after the row is
                        // rebuilt.
                        val listener = object : ViewTreeObserver.OnScrollChangedListener {
                            override fun onScrollChanged() {
                                presenter.tagListViewScrollX = scrolledView.scrollX
                            }
                        }
                        scrolledView.viewTreeObserver.addOnScrollChangedListener(listener)
                    }

                    // Total reward of the ads that can still be participated in
                    val list = presenter.filterSortedAdList?.filter {
                        // Counts an ad only if it is not completed, its status is NONE or NORMAL,
                        // and its call to action is enabled.
                        !it.isCompleted && (it.adStatus == Ad.AdStatus.NONE || it.adStatus == Ad.AdStatus.NORMAL) && it.isCallToActionEnabled
                    }

                    // Adds up accumulableReward over the counted ads, starting from 0, so an empty
                    // filtered list gives 0.
                    val accumulableReward: Int? = list?.fold(0, { r, t ->
                        r + t.accumulableReward
                    })

                    val topReward = RewardTypeManager.topPriorityRewardType
                    if (topReward != null) {
                        // When the unit equals the name, the name is dropped so it is not shown
                        // twice; the label then becomes a leading space, the amount and the unit.
                        val rewardName =
                            if (topReward.unit == topReward.name) "" else topReward.name
                        val topRewardUnit = topReward.unit

                        // %,d adds locale grouping separators, so 12500 with unit X and name N
                        // reads as "N 12,500X".
                        val reward = String.format("$rewardName %,d$topRewardUnit", accumulableReward)

                        view.findViewById<TextView>(R.id.totalRewardLabel).setText(reward)
                    }

                    if (btnSort != null) {
                        // Spinner entries follow the order of Ad.SortType.values(), one parsedName
                        // per constant.
                        btnSort.adapter = ArrayAdapter<String>(view.context, R.layout.vellezo_spinner,
                            mutableListOf<String>().let {
                                for (type in Ad.SortType.values()) it.add(type.parsedName)
                                return@let it
                            }
                        ).also {
                            it.setDropDownViewResource(R.layout.adsion_spinner_dropdown_item)
                        }
                        btnSort.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                            override fun onItemSelected(parent: AdapterView<*>?, selectedView: View?, position: Int, id: Long) {
                                // The spinner position is turned back into a sort type through
                                // fromValue, so list order and sort values must line up.
                                presenter.selectedSortType = Ad.SortType.fromValue(position)
                                presenter.changeDataSet()
                                reloadData()
                            }
                            override fun onNothingSelected(parent: AdapterView<*>?) {}
                        }
                        // Restores the presenter's current sort by using its value as a spinner
                        // index, which depends on the same value-to-position mapping.
                        btnSort.setSelection(presenter.selectedSortType.value)
                    }

                    HeaderViewHolder(root)
                }
                viewTypeFooter -> {
                    val root = LayoutInflater.from(parent.context).inflate(
                        R.layout.renew_ofw_list_footer,
                        parent,
                        false
                    )
                    val view = root

                    val scrollTopBtn = view.findViewById<ImageButton>(R.id.btn_top)
                    if (scrollTopBtn != null) {
                        scrollTopBtn.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                // Scrolls back to the header row at adapter position 0.
                                recyclerView.smoothScrollToPosition(0)
                            }
                        })
                    }

                    FooterViewHolder(root)
                }
                else -> {
                    val root = LayoutInflater.from(parent.context).inflate(
                        R.layout.renew_ofw_list_item,
                        parent,
                        false
                    )

                    ItemViewHolder(root)
                }
            }
        }

        /**
         * Sorts each position into header, ad row or footer using the header and footer counts,
         * then binds only the parts that row type needs.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // With one header, one footer and an itemCount of 12, position 11 is the footer, 1 to
            // 10 are ads and 0 is the header.
            if (position >= headerItemCount && position >= itemCount - footerItemCount) {
                // footer: nothing to bind
            } else if (position >= headerItemCount) { // items
                // A holder of another type is left unbound rather than cast by force.
                val viewHolder = holder as? ItemViewHolder ?: return
                val data = getItemData(position)

                // Any countdown left from the holder's previous ad is stopped before rebinding, so
                // two timers never write the same row.
                viewHolder.disposable?.dispose()
                viewHolder.disposable = null

                if (data != null) {
                    viewHolder.ad = data
                    viewHolder.itemView.setOnClickListener {
                        onAdItemClick(data, viewHolder.itemView)
                    }
                    val title = viewHolder.itemView.findViewById<TextView>(R.id.lbl_title)

                    if (title != null) {
                        // Html.fromHtml parses the markup and toString keeps only the plain text,
                        // dropping styling.
                        title.text = Html.fromHtml(data.title).toString()

                        if (data.isNew) {
                            viewHolder.itemView
                                .findViewById<ImageView>(R.id.iv_mark_new)
                                .visibility = View.VISIBLE
                        } else {
                            viewHolder.itemView
                                .findViewById<ImageView>(R.id.iv_mark_new)
                                .visibility = View.GONE
                        }
                    }

                    // A null or empty subtitle2 falls back to a fixed subtitle string.
                    if (data.subtitle2?.isNotEmpty() == true) {
                        viewHolder.itemView.findViewById<TextView>(R.id.lbl_subtitle)?.let {
                            it.text = Html.fromHtml(data.subtitle2 ?: "").toString()
                        }
                    } else {
                        viewHolder.itemView.findViewById<TextView>(R.id.lbl_subtitle)?.let {
                            it.text = "이벤트 참여하면"
                        }
                    }

                    val rewardText = data.rewardText
                    if (rewardText != null) {
                        // Reward text needs a top-priority reward type to be set; the non-null
                        // assertion throws here if it is not.
                        val topReward = RewardTypeManager.topPriorityRewardType!!
                        val rewardName = topReward.name

                        // When the text starts with the reward name, the name goes in its own
                        // label and the rest, minus the name and one space, is shown at 16sp;
                        // otherwise the name label is hidden and parsedRewardText is shown at
                        // 18sp.
                        if (rewardText.startsWith(rewardName)) {
                            viewHolder.itemView.findViewById<TextView>(R.id.lbl_reward_name)?.let {
                                it.text = rewardName
                            }
                            viewHolder.itemView.findViewById<TextView>(R.id.lbl_reward_name)?.let {
                                it.visibility = View.VISIBLE
                            }
                            viewHolder.itemView.findViewById<TextView>(R.id.lbl_reward)?.let {
                                it.text = rewardText.removePrefix("$rewardName ")
                            }
                            viewHolder.itemView.findViewById<TextView>(R.id.lbl_reward)?.let {
                                it.textSize = 16.0f
                            }
                        } else {
                            viewHolder.itemView
                                .findViewById<TextView>(R.id.lbl_reward_name)
                                ?.visibility = View.GONE
                            viewHolder.itemView.findViewById<TextView>(R.id.lbl_reward)?.let {
                                it.text = data.parsedRewardText
                            }
                            viewHolder.itemView.findViewById<TextView>(R.id.lbl_reward)?.let {
                                it.textSize = 18.0f
                            }
                        }
                    }

                    // A disabled call to action shows the info strip with a disabled background
                    // and an icon for completed or not yet completed, with the raw call-to-action
                    // text as its title.
                    if (!data.callToActionEnabled) {
                        val btn = viewHolder.itemView.findViewById<View>(R.id.info_wrapper)
                        btn.visibility = View.VISIBLE

                        viewHolder.itemView.findViewById<View>(R.id.bottom_view)
                            .setBackgroundColor(
                                this@RenewOfwListFragment.resources.getColor(
                                    R.color.colorVellezoButtonDisabled
                                )
                            )

                        if (!data.isCompleted) {
                            viewHolder.itemView.findViewById<ImageView>(R.id.info_image).setImageResource(
                                R.drawable.renew_ic_common_ico_time
                            )
                        } else {
                            viewHolder.itemView.findViewById<ImageView>(R.id.info_image).setImageResource(
                                R.drawable.renew_ic_common_ico_select
                            )
                        }

                        val infoTitle = viewHolder.itemView.findViewById<TextView>(R.id.info_title)
                        infoTitle.text = data.callToAction

                    } else {
                        viewHolder.itemView.findViewById<View>(R.id.bottom_view)
                            .setBackgroundColor(
                                this@RenewOfwListFragment.resources.getColor(
                                    R.color.colorVellezoOfwListItemBackgroundColor
                                )
                            )

                        val btn = viewHolder.itemView.findViewById<View>(R.id.info_wrapper)
                        btn.visibility = View.GONE
                    }

                    // Dynamic time format
                    val condition1 = data.nextParticipateAt != 0L && data.callToAction?.contains("{NEXT_PARTICIPATE_TIME}") == true
                    // A countdown is started only when a nonzero timestamp comes with its matching
                    // placeholder in the call-to-action text.
                    val condition2 = data.delayCompleteAt != 0L && data.callToAction?.contains("{DELAY_COMPLETE_TIME}") == true

                    if (condition1 || condition2) {
                        // Binds the text once right away, because the interval's first emission
                        // comes only after one second.
                        viewHolder.bindCountdownText(data)

                        val disposable = viewHolder.disposable
                        if (disposable != null && !disposable.isDisposed) {
                            disposable.dispose()
                        }

                        // Refresh the countdown every second
                        val ad = viewHolder.ad
                        if (ad != null) {
                            // Ticks every second on the main thread and redraws the countdown from
                            // the captured ad; the holder keeps the subscription so recycling or
                            // view teardown can dispose it.
                            viewHolder.disposable = Observable
                                .interval(1L, TimeUnit.SECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe {
                                        viewHolder.bindCountdownText(ad)
                                }
                            // Set semantics mean a holder rebound many times is stored once.
                            countdownHolders.add(viewHolder)
                        }
                    }

                    viewHolder.itemView.findViewById<ImageView>(R.id.thumbnail)?.let {
                        // Loads the thumbnail asynchronously into the row's image view, using the
                        // fragment's context.
                        ImageLoader.downloadFileAsync(requireContext(), data.thumbImage, it)
                    }
                }
            } else { // header
                // The header bind refreshes the tags, scroll position, toggle state and total
                // reward from the presenter on each bind.
                val viewHolder = holder as? HeaderViewHolder ?: return

                val tagListViewItems = tagList

                if (view != null) {
                    val tagListView: ANTagListView? = viewHolder.itemView.findViewById(R.id.tagListView)
                    if (tagListView != null) {
                        // setting items
                        tagListView.parent.let { view ->
                            (view as View).visibility = if (tagListViewItems != null && tagListViewItems.isEmpty()) { View.GONE } else { View.VISIBLE } // setting visibility
                            // Tags are cleared and re-added on each bind, and the one whose slug
                            // matches the presenter's selection is marked selected.
                            tagListView.items.clear() // clear all tags
                            tagListViewItems?.forEach { tag ->
                                val token = TagItem("#" + tag.name, tag.slug)
                                if (presenter.selectedTagSlug == tag.slug) {
                                    tagListView.selectedItem = token
                                }
                                tagListView.addItem(token)
                            }
                        }

                        // setting scroll
                        tagListView.selectedIdPos = presenter.tagListViewScrollX

                        // setting toggle
                        tagListView.toggleButton?.let { it.isChecked = presenter.tagListIsOpen }

                        // commit view
                        tagListView.requestLayout()
                    }

                    // Recomputes the total with the same filter and format as at creation, so the
                    // label follows changes in the presenter's filtered list.
                    val list = presenter.filterSortedAdList?.filter {
                        !it.isCompleted && (it.adStatus == Ad.AdStatus.NONE || it.adStatus == Ad.AdStatus.NORMAL) && it.isCallToActionEnabled
                    }

                    val accumulableReward: Int? = list?.fold(0, { r, t ->
                        r + t.accumulableReward
                    })

                    val topReward = RewardTypeManager.topPriorityRewardType
                    if (topReward != null) {
                        val rewardName =
                            if (topReward.unit == topReward.name) "" else topReward.name
                        val topRewardUnit = topReward.unit

                        val reward = String.format("$rewardName %,d$topRewardUnit", accumulableReward)

                        viewHolder.itemView.findViewById<TextView>(R.id.totalRewardLabel).text = reward
                    }
                }
            }
        }
    }

    /**
     * Row holder that keeps its bound ad and its countdown subscription, which the adapter and
     * fragment dispose.
     */
    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ad: Ad? = null
        /**
         * Null when no countdown is running for this row.
         */
        var disposable: Disposable? = null

        /**
         * Replaces each time placeholder with the remaining time as HH:MM:SS, or removes it when
         * its timestamp is zero, then styles the text around the last inserted time.
         */
        fun bindCountdownText(data: Ad) {

            var timeLabel: String? = null
            var callToAction = data.callToAction ?: ""

            callToAction = if (data.nextParticipateAt != 0L && callToAction.contains("{NEXT_PARTICIPATE_TIME}")) {
                // Remaining milliseconds against server time become whole seconds, clamped at 0,
                // so a time in the past shows 00:00:00.
                val nextParticipateAtDiffSec = kotlin.math.max((data.nextParticipateAt - Vellezo.getServerTime()) / 1000, 0L)
                val hours = nextParticipateAtDiffSec / (60 * 60)
                // For 3725 seconds left, hours is 1, minutes 62 % 60 = 2 and seconds 5, giving
                // "01:02:05"; hours are not wrapped, so 100 hours shows as "100:00:00".
                val minutes = nextParticipateAtDiffSec / 60 % 60
                val sec = nextParticipateAtDiffSec % 60

                timeLabel = String.format("%02d:%02d:%02d", hours, minutes, sec)
                callToAction.replace("{NEXT_PARTICIPATE_TIME}", timeLabel)
            } else {
                callToAction.replace("{NEXT_PARTICIPATE_TIME}", "")
            }

            // Handled after the first placeholder, so when both are present timeLabel holds this
            // second countdown.
            callToAction = if (data.delayCompleteAt != 0L && callToAction.contains("{DELAY_COMPLETE_TIME}")) {
                val delayCompleteAtDiffSec = kotlin.math.max((data.delayCompleteAt - Vellezo.getServerTime()) / 1000, 0L)
                val hours = delayCompleteAtDiffSec / (60 * 60)
                val minutes = delayCompleteAtDiffSec / 60 % 60
                val sec = delayCompleteAtDiffSec % 60

                timeLabel = String.format("%02d:%02d:%02d", hours, minutes, sec)
                callToAction.replace("{DELAY_COMPLETE_TIME}", timeLabel)
            } else {
                callToAction.replace("{DELAY_COMPLETE_TIME}", "")
            }

            // The text is styled only when a countdown was inserted; otherwise info_title keeps
            // what onBindViewHolder set.
            if (timeLabel != null) {
                val infoTitle = itemView.findViewById<TextView>(R.id.info_title)

                val spannable = SpannableString(callToAction)
                // The span range comes from the first place the time text appears in the finished
                // string.
                val start = spannable.indexOf(timeLabel)

                val end = start + timeLabel.length

                // Text before the time is drawn at 18dp and bold.
                spannable.setSpan(
                    AbsoluteSizeSpan(18, true),
                    0,
                    start,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                )
                spannable.setSpan(
                    StyleSpan(Typeface.BOLD),
                    0,
                    start,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                )
                // The time itself is drawn at 14dp in normal weight; text after it gets no span.
                spannable.setSpan(
                    AbsoluteSizeSpan(14, true),
                    start,
                    end,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                )
                spannable.setSpan(
                    StyleSpan(Typeface.NORMAL),
                    start,
                    end,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                )

                infoTitle.text = spannable

            }
        }
    }
}
