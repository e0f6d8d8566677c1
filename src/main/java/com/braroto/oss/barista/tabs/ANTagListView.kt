/*
 * A horizontally scrolling tag strip that inflates one view per TagItem into a single
 * ConstraintLayout and places them with a ConstraintSet, either on one line or wrapped into rows
 * when toggled is true. Every call to addItem, every change to toggled and every measure pass
 * rebuilds all tag views from scratch through layoutTabs. Clicks update selectedItem, call
 * select/unselect on the items and notify the listener. layoutTabs also records a scroll offset
 * for the selected tag and shows or hides the external toggleButton when the tags overflow one
 * row.
 */
package com.braroto.oss.barista.tabs

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.TextView
import android.widget.ToggleButton

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import co.vellezo.offerwall.R

import java.util.concurrent.atomic.AtomicInteger

import tags.TagItem

class ANTagListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : HorizontalScrollView(context, attrs, 0) {

    val DEFAULT_GAP_TEXT_ICON = 8
    var MIN_VERTICAL_MARGIN = 8
    private val sideGap = 16
    var GAP_BETWEEN_BUTTON = 4

    val FIXED_WRAP_GUTTER_MIN = 16
    /**
     * The only child of the scroll view. layoutTabs sets its minWidth to this view's measured
     * width so it spans at least the visible area.
     */
    val constraintLayout = ConstraintLayout(context)
    var tabBarViews = arrayListOf<View>()
    var rowViews = arrayListOf<ConstraintLayout>()
    var items = arrayListOf<TagItem>()
    var wrapper: View? = null
    var multiline = true
    var selectedIdPos = -1
    /**
     * The scroll happens only in single-line mode and uses the button's x from the last layout.
     * Example: at density 2 the 16dp gap is 32px; with scrollX 0, view width 400 and a button at x
     * 380 with width 100, 380+100+32=512>400, so it scrolls to 112.
     */
    var selectedItem: TagItem? = null
        set(value) {
            field = value
            value?.button?.apply {
                val currScrollWidth = this@ANTagListView.scrollX
                if (!toggled) {
                    val newScrollX = if (x.toInt() < currScrollWidth) {
                        x.toInt() - dpToPx(sideGap)
                    } else if (x.toInt() + measuredWidth + dpToPx(sideGap) > currScrollWidth + this@ANTagListView.measuredWidth) {
                        x.toInt() + measuredWidth + dpToPx(sideGap) - this@ANTagListView.measuredWidth
                    } else {
                        currScrollWidth
                    }

                    smoothScrollTo(newScrollX, 0)
                }
            }
        }
    var mOnScrollChangedListener: ViewTreeObserver.OnScrollChangedListener? = null
    /**
     * Switching between one line and wrapped rows rebuilds the layout at once.
     */
    var toggled = false
        set(value) {
            field = value
            layoutTabs()
        }
    var onTagSelectedListener: OnTagSelectedListener? = null

    var lastPosition = 0

    init {
        addView(constraintLayout, FrameLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT)
        )
    }

    fun addItem(tabBarItem: TagItem) {
        items.add(tabBarItem)
        layoutTabs()
    }

    fun dpToPx(dp: Int): Int {
        return (dp * resources.displayMetrics.density).toInt()
    }

    /**
     * Number of rows produced by the last layoutTabs; more than one makes the toggle button
     * visible.
     */
    var rowCount = 0

    fun layoutTabs() {
        var selectedViewId = 0
        // Position an item and set an onClickListener
        constraintLayout.minWidth = this@ANTagListView.measuredWidth
        // Old views are discarded and new ones get fresh ids, so any earlier item.button reference
        // goes stale after each rebuild.
        constraintLayout.removeAllViews()

        val tabBarViewIds = arrayListOf<Int>()
        tabBarViews.clear()
        for (item in items) {
            val text = item.tagName
            val tagItem: View = inflate(context, R.layout.vellezo_ofw_view_tag_item, null)
            tagItem.findViewById<TextView>(R.id.txt_name).apply {
                setText(text)
            }
            tagItem.tag = item.slug
            tagItem.id = View.generateViewId()
            item.button = tagItem

            tabBarViewIds.add(tagItem.id)
            constraintLayout.addView(tagItem)
            tabBarViews.add(tagItem)
            // Set the onClickListener to the new button
            tagItem.setOnClickListener {
                if (selectedItem == item) { // reselected
                    if (selectedItem != null) {
                        onTagSelectedListener?.onTagReselected(item)
                    }
                } else {
                    val prevItem = selectedItem
                    // selectedItem is assigned before select/unselect, so its setter scrolls
                    // first. The listener then hears onTagUnselected for the old item before
                    // onTagSelected for the new one.
                    selectedItem = item

                    prevItem?.unselect()
                    prevItem?.apply {
                        onTagSelectedListener?.onTagUnselected(prevItem)
                    }
                    item.select()
                    onTagSelectedListener?.onTagSelected(item)
                }
            }
            // Selection state is reapplied to the fresh views on every rebuild, and selectedViewId
            // remembers which id needs the scroll offset.
            if (selectedItem != item) {
                item.unselect()
            } else {
                selectedItem?.select()
                selectedViewId = tagItem.id
            }
        }
        // Apply the constraints

        var lineWidthUsed = 0
        ConstraintSet().apply {
            clone(constraintLayout)

            val originX = 0
            var originY = 0
            val verticalMargin = dpToPx(MIN_VERTICAL_MARGIN)
            val sideMargin = dpToPx(sideGap)
            val gap = dpToPx(GAP_BETWEEN_BUTTON)

            var lineCount = 0
            (0 until tabBarViewIds.size).forEach { i ->
                // Apply chain constraints

                setHorizontalChainStyle(tabBarViewIds[i], ConstraintSet.CHAIN_PACKED)
                setHorizontalBias(tabBarViewIds[i], 0f)

                // measure(0, 0) passes UNSPECIFIED specs, so buttonWidth is the tag's natural
                // width.
                tabBarViews[i].measure(0, 0)

                val buttonWidth = tabBarViews[i].measuredWidth
                val itemMaxWidth = if (lineCount == 1) this@ANTagListView.measuredWidth else this@ANTagListView.measuredWidth

                if (selectedViewId == tabBarViewIds[i]) {
                    // This is the used width before this tag minus the side margin. Example: with
                    // side margin 32, gap 8 and earlier widths 100 and 80, the third tag gives
                    // 32+100+8+80-32=188. The first tag gives -32.
                    selectedIdPos = lineWidthUsed - sideMargin
                }
                // A row starts at the first tag, or in wrapped mode when this tag would pass the
                // view width. Example: used 350 plus button 60 gives 410>400, so it starts a new
                // row. The gap is not counted in this check.
                if (i == 0 || (toggled && lineWidthUsed + buttonWidth > itemMaxWidth)) {
                    // Start a new row
                    lineCount++
                    lineWidthUsed = if (i == 0) {
                        connect(tabBarViewIds[i], ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, verticalMargin)
                        sideMargin + buttonWidth + originX
                    } else {
                        // originY holds the id of the previous row's first tag, so the new row
                        // hangs below it by gap.
                        connect(tabBarViewIds[i], ConstraintSet.TOP, originY, ConstraintSet.BOTTOM, gap)
                        sideMargin + buttonWidth + originX
                    }
                    connect(tabBarViewIds[i], ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, sideMargin)
                    originY = tabBarViewIds[i]
                } else {
                    lineWidthUsed += gap + buttonWidth
                    connect(tabBarViewIds[i], ConstraintSet.TOP, originY, ConstraintSet.TOP, 0)
                    connect(tabBarViewIds[i], ConstraintSet.START, tabBarViewIds[i - 1], ConstraintSet.END, gap)
                }
                // childCount equals the number of tags here, because the layout was cleared and
                // only tags were added.
                if (i == (constraintLayout.childCount - 1)) // last button
                {
                    // The bottom constraint on the last tag gives the layout its height. In
                    // single-line mode the END link closes the packed chain, and bias 0 keeps the
                    // extra space on the right.
                    connect(tabBarViewIds[i], ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, verticalMargin)
                    if (!toggled) {
                        connect(tabBarViewIds[i], ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, sideMargin)
                    }
                    // The trailing margin makes lineWidthUsed the full content width, which is
                    // compared against the view width below.
                    lineWidthUsed += sideMargin
                }
            }
            rowCount = lineCount
            applyTo(constraintLayout)
        }
        // Ensure the toggle button is shown if the tags don't fit in one row
        if (rowCount > 1 || this@ANTagListView.measuredWidth < lineWidthUsed) {
            toggleButton?.visibility = View.VISIBLE
        } else {
            toggleButton?.visibility = View.GONE
        }

        requestLayout()
    }

    public var toggleButton: ToggleButton? = null

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Applies the offset from layoutTabs after every layout pass, which replaces any manual
        // scroll position.
        scrollX = selectedIdPos
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The first measure runs with an empty layout to get this view's width. layoutTabs then
        // uses that width for minWidth and row breaks, and the second measure accounts for the new
        // children.
        constraintLayout.removeAllViews()
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        layoutTabs()
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    interface OnTagSelectedListener {
        fun onTagSelected(item: TagItem)
        fun onTagUnselected(item: TagItem)
        fun onTagReselected(item: TagItem)
    }

    companion object {
        val idGenerator = AtomicInteger(1)
    }
}
