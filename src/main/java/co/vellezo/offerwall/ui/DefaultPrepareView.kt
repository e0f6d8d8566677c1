/*
 * Intro overlay shown before the offer list. When attached to a window, it plays the configured
 * drawable and hides itself after a delay; a tap on it hides it sooner. onAttachedToWindow first
 * works out that delay from the animation's frames, then schedules hide on the main looper, then
 * calls startAnim. setAvailableReward fills the title and counts the reward up from zero,
 * independently of that timer. hide fades the view out and sets it to GONE only after the fade
 * ends.
 */
package co.vellezo.offerwall.ui

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.R
import co.vellezo.offerwall.utils.CountAnimationTextView
import java.text.DecimalFormat

class DefaultPrepareView : PrepareView {

    /**
     * Milliseconds before the automatic hide. It stays 1800 unless the drawable is an
     * AnimationDrawable, in which case onAttachedToWindow overwrites it.
     */
    var duration: Long = 1800
    /**
     * Milliseconds the counter takes to count from 0 to the amount in setAvailableReward.
     */
    var textAnimationDuration: Long = 1000
    /**
     * Read from config once, when the view is built. An AnimationDrawable is played once, any
     * other drawable is shown as a still image, and null shows nothing.
     */
    var drawable: Drawable? = VellezoInternal.config.prepareViewDrawable

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        val view = LayoutInflater.from(context).inflate(R.layout.view_prepare, null, false)
        addView(view)

        // A tap anywhere on the content dismisses the overlay without waiting for the timer, so
        // hide can run twice.
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                hide()
            }
        })
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null)


    fun hide() {
        val counterAnim = findViewById<ImageView>(R.id.view_counter_anim)

        // When the counter image has no view animation, the failed cancel is swallowed and the
        // fade below still runs.
        try {
            counterAnim.animation.cancel()
        } catch (e: Exception) {
        }

        // A 200 ms accelerating fade to transparent; visibility becomes GONE only in the end
        // action.
        this@DefaultPrepareView.animate().alpha(0.0f)
                .setInterpolator(AccelerateInterpolator())
                .setDuration(200)
                .withEndAction(object : Runnable {
                    override fun run() {
                        this@DefaultPrepareView.visibility = GONE
                    }
                })
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        try {
            if (drawable is AnimationDrawable) {
                val animation = drawable as AnimationDrawable
                // Calculate the total duration
                var totalDuration: Long = 0

                var i = 0
                val frames = animation.numberOfFrames;
                while (i < frames) {
                    totalDuration += animation.getDuration(i).toLong()
                    i++
                }

                // Frames of 100, 200 and 300 ms give 600 ms, so duration becomes 1100 ms. The
                // extra 500 ms lets the last frame show before the hide.
                duration = totalDuration + 500
            }
        } catch (e: Exception) {
        }

        try {
            // The thread only posts to the main looper, so hide runs on the UI thread after
            // duration ms, which already includes the frame total from above.
            Thread(object : Runnable {
                override fun run() {
                    val handler = Handler(Looper.getMainLooper())
                    handler.postDelayed(object : Runnable {
                        override fun run() {
                            hide()
                        }
                    }, duration)
                }
            }).start()
        } catch (e: Exception) {

        }


        startAnim()
    }

    /**
     * rewardName sets the title, but a non-null config.prepareViewText overrides it. If both are
     * null, the title from the layout stays.
     */
    override fun setAvailableReward(rewardName: String?, rewardDescription: String?, amount: Int) {
        val titleLabel = findViewById<TextView>(R.id.lbl_title)
        if (rewardName != null) {
            titleLabel.text = "지금 받을 수 있는 " + rewardName + "!"
        }

        if (VellezoInternal.config.prepareViewText != null) {
            titleLabel.text = VellezoInternal.config.prepareViewText
        }

        val counterLabel = findViewById<CountAnimationTextView>(R.id.lbl_counter)
        counterLabel.setAnimationDuration(textAnimationDuration)
        counterLabel.setDecimalFormat(DecimalFormat("#,###"))
        // Counts from 0 to amount over textAnimationDuration with grouping separators, so 12000 is
        // shown as 12,000.
        counterLabel.countAnimation(0, amount)
    }

    /**
     * The worker thread only chooses what to post; every change to the image view runs through
     * counterAnim.post on the UI thread.
     */
    fun startAnim() {
        Thread(object : Runnable {
            override fun run() {
                val counterAnim = findViewById<ImageView>(R.id.view_counter_anim)

                try {
                    if (drawable is AnimationDrawable) {
                        val animation = drawable as AnimationDrawable
                        // One-shot, so the animation stops on its last frame instead of looping
                        // past the timed hide.
                        animation.isOneShot = true;
                        counterAnim.post(AnimationStartTask(animation, counterAnim))
                    } else if (drawable != null) {
                        counterAnim.post { counterAnim.setImageDrawable(drawable) }
                    }
                } catch (e: OutOfMemoryError) {
                } catch (e: Exception) {

                }

            }
        }).start()

    }

    /**
     * Runs on the UI thread through post. It sets the AnimationDrawable as the background of the
     * image view and then starts it.
     */
    private class AnimationStartTask(private var animation: AnimationDrawable, private var imageView: ImageView) : Runnable {

        override fun run() {
            this@AnimationStartTask.imageView.setBackgroundDrawable(animation)
            animation.start()
        }
    }
}
