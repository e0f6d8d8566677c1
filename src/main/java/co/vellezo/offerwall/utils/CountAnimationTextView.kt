package co.vellezo.offerwall.utils

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import java.text.DecimalFormat

/** A label that counts from one number up to another, e.g. 0 to 12000 shown as "12,000" at the end. */
class CountAnimationTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    private var duration = 1000L
    private var format: DecimalFormat? = null

    fun setAnimationDuration(duration: Long) { this.duration = duration }

    fun setDecimalFormat(format: DecimalFormat) { this.format = format }

    fun countAnimation(from: Int, to: Int) {
        ValueAnimator.ofInt(from, to).setDuration(duration).apply {
            addUpdateListener { val v = it.animatedValue as Int; text = format?.format(v) ?: v.toString() }
        }.start()
    }
}
