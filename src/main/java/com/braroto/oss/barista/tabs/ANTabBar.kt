/*
 * Shows a horizontally scrollable row of tabs built from items, styling the tab equal to
 * selectedItem as selected and positioning the tabs with constraints. The bar owns one
 * ConstraintLayout child, and layoutTabs clears it and inflates one view per item each time it
 * runs: on every measure and on every assignment to selectedItem. Each tab view gets a
 * TabClickListener that changes selectedItem and reports to onTabSelectedListener, so a click
 * leads back into layoutTabs. The tab count and showType choose widths, chain style and gaps.
 */
package com.braroto.oss.barista.tabs

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.viewpager.widget.ViewPager

import co.vellezo.offerwall.R

import tabbar.TabItem

import java.util.ArrayList
import java.util.concurrent.atomic.AtomicInteger

class ANTabBar : HorizontalScrollView {

    /**
     * TabClickListener calls onTabUnselected for the old tab before onTabSelected for the new one,
     * or only onTabReselected when the current tab is tapped again.
     */
    interface OnTabSelectedListener {
        fun onTabSelected(tab: TabItem)
        fun onTabUnselected(tab: TabItem)
        fun onTabReselected(tab: TabItem)
    }

    /**
     * Changing this list does not relayout by itself; the next measure or selectedItem assignment
     * rebuilds the tabs from it.
     */
    var items: ArrayList<TabItem> = arrayListOf()
    var showType = 0
    var selectedItem : TabItem? = null
        set(value) {
            field = value
            layoutTabs()
        }
    /**
     * When true, unselected tabs are bold too, so only text color and the indicator mark the
     * selected tab.
     */
    var selectedBold = false
    var viewPager: ViewPager? = null
    var MIN_VERTICAL_MARGIN = 0
    var MIN_HORITONTAL_MARGIN = 15 //dp
    /**
     * Gaps in dp between neighboring tabs, picked in layoutTabs by tab count: 3 or 4 tabs, exactly
     * 5, and 6 or more (the last also for any count when showType is not 0).
     */
    var GAP_BETWEEN_TAB_FOUR_OR_LESS = 37
    var GAP_BETWEEN_TAB_FIVE_OR_LESS = 27
    var GAP_BETWEEN_TAB_SIX_OR_MORE = 20
    var indicatorShown: Boolean = true
    /**
     * Inflated once per tab; it must contain a TextView with id txt_name and, while indicatorShown
     * is true, a view with id view_bottom_line.
     */
    var customTabViewRedId = R.layout.vellezo_ofw_view_tab_item
    var onTabSelectedListener: OnTabSelectedListener? = null

    val constraintLayout: ConstraintLayout

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs, 0) {
        // Only child of the scroll view; every tab view is added to it.
        constraintLayout = ConstraintLayout(context)
        addView(constraintLayout, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    /**
     * Clears the tabs and measures so measuredWidth reflects the bar alone, lets layoutTabs size
     * tabs from that width, then measures again so the new tab views are counted.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        constraintLayout.removeAllViews()
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        layoutTabs()
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Truncates toward zero: at density 2.75, 15 dp gives 41.25 and returns 41.
     */
    fun dpToPx(dp: Int) : Int {
        val density = resources.displayMetrics.density
        return (dp * density).toInt()
    }

    fun layoutTabs() {

        // With one tab or none the whole bar is hidden.
        visibility  = if (items.size > 1) View.VISIBLE else View.GONE

        val viewWidth = measuredWidth
        // A minimum width equal to the bar's width lets few tabs spread across the visible area
        // while a wider row still scrolls.
        constraintLayout.minWidth = viewWidth
        constraintLayout.removeAllViews()

        val blankView = View(context)
        blankView.id = View.generateViewId()
        blankView.setBackgroundColor(Color.RED)
        ConstraintSet().also {
            it.clone(constraintLayout)
            it.constrainWidth(blankView.id, 1)
            it.connect(blankView.id, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM, 0)
            it.connect(blankView.id, ConstraintSet.END, 0, ConstraintSet.START, 0)
            it.connect(blankView.id, ConstraintSet.START, 0, ConstraintSet.END, 0)
        }

        // Tab view ids in item order; every click listener receives this same list.
        val tabRidList = ArrayList<Int>()
        items.forEach { listItem ->
            val title = listItem.title
            val tabView = inflate(context, customTabViewRedId, null)
            val txt_name: TextView = tabView.findViewById(R.id.txt_name)
            txt_name.text = title
            tabView.tag = listItem.tag
            tabView.id = View.generateViewId()
            tabRidList.add(tabView.id)
            constraintLayout.addView(tabView)
            tabView.setOnClickListener(TabClickListener(listItem, this, tabRidList))
            // The selected tab is found by comparing each item to selectedItem with ==.
            if (selectedItem == listItem) {
                txt_name.setTypeface(null, Typeface.BOLD)
                txt_name.setTextColor(txt_name.resources.getColor(R.color.colorVellezoTabButtonEnabledTextColor))
                if (indicatorShown) {
                    val viewBottomLine: View = tabView.findViewById(R.id.view_bottom_line)
                    viewBottomLine.visibility = View.VISIBLE
                }

            } else {
                if (!selectedBold)
                    txt_name.setTypeface(null, Typeface.NORMAL)
                else
                    txt_name.setTypeface(null, Typeface.BOLD)
                txt_name.setTextColor(txt_name.resources.getColor(R.color.colorVellezoTabButtonDisabledTextColor))
                if (indicatorShown) {
                    val viewBottomLine: View = tabView.findViewById(R.id.view_bottom_line)
                    viewBottomLine.visibility = View.INVISIBLE
                }

            }
        }
        ConstraintSet().also {
            it.clone(constraintLayout)
            dpToPx(MIN_VERTICAL_MARGIN).also { verticalMargin ->
                var minMargin = dpToPx(MIN_HORITONTAL_MARGIN)
                var gap = 0
                for (index in tabRidList.indices) {
                    //compute minimum width
                    if (showType == 0) {
                        // Two or fewer tabs each get an equal share of the width, e.g. 1080 px / 2
                        // = 540 px, and no outer margin.
                        if (tabRidList.size <= 2) {
                            constraintLayout.getViewById(tabRidList[index]).apply{
                                minimumWidth = viewWidth / tabRidList.size
                            }
                            minMargin = 0
                         } else if (tabRidList.size <= 4) {
                            // In ConstraintSet chain style 1 is spread inside and 2 is packed; a
                            // horizontal bias of 0 pushes a packed chain to the start edge.
                            it.setHorizontalChainStyle(tabRidList[index], 1)
                            gap = dpToPx(GAP_BETWEEN_TAB_FOUR_OR_LESS)
                        } else if (tabRidList.size <= 5) {
                            it.setHorizontalChainStyle(tabRidList[index], 2)
                            gap = dpToPx(GAP_BETWEEN_TAB_FIVE_OR_LESS)
                        } else {
                            it.setHorizontalChainStyle(tabRidList[index], 2)
                            it.setHorizontalBias(tabRidList[index], 0f)
                            gap = dpToPx(GAP_BETWEEN_TAB_SIX_OR_MORE)
                        }
                    } else {
                        it.setHorizontalChainStyle(tabRidList[index], 2)
                        it.setHorizontalBias(tabRidList[index], 0f)
                        gap = dpToPx(GAP_BETWEEN_TAB_SIX_OR_MORE)
                    }

                    //compute margin
                    it.connect(tabRidList[index], ConstraintSet.TOP, 0, ConstraintSet.TOP, 0)
                    it.connect(tabRidList[index], ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM, 0)
                    // childCount equals the number of tabs because the layout was cleared above,
                    // so this picks the last tab, which links both ways with its predecessor and
                    // anchors to the parent end; a single tab takes only the index 0 branch.
                    when (index) {
                        0                           -> it.connect(tabRidList[index], ConstraintSet.START, 0, ConstraintSet.START, minMargin)
                        constraintLayout.childCount -1 -> {
                                                            it.connect(tabRidList[index-1], ConstraintSet.END, tabRidList[index], ConstraintSet.START, 0)
                                                            it.connect(tabRidList[index], ConstraintSet.START, tabRidList[index-1], ConstraintSet.END, gap)
                                                            it.connect(tabRidList[index], ConstraintSet.END, 0, ConstraintSet.END, minMargin)
                        }
                        else                        -> {
                                                            it.connect(tabRidList[index-1], ConstraintSet.END, tabRidList[index], ConstraintSet.START, 0)
                                                            it.connect(tabRidList[index], ConstraintSet.START, tabRidList[index-1], ConstraintSet.END, gap)
                        }

                    }
                }
            }
            // Constraints are applied after all tab views have been added, since the set was
            // cloned from the filled layout.
            it.applyTo(constraintLayout)
        }
    }

    companion object {
        private val idCounter = AtomicInteger(1)
    }

}
