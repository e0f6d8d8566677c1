/*
 * Base for the overlay shown before the offer list. It is a frame layout with the three standard
 * view constructors, and subclasses must implement setAvailableReward to show a reward name,
 * description and amount.
 */
package co.vellezo.offerwall.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

abstract class PrepareView : FrameLayout {
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null)

    abstract fun setAvailableReward(rewardName: String?, rewardDescription: String?, amount: Int)
}
