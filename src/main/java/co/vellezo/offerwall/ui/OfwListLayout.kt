/*
 * Host for the offer-list pager. Constructing it records the activity in VellezoInternal and gives
 * the layout a new view id. It then puts a pager fragment into that id through the activity's
 * fragment manager, wires a presenter to the fragment and reports offerwallOpen to the lifecycle
 * listener.
 */
package co.vellezo.offerwall.ui

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.ui.base.listpager.DefaultOfwListPagerPresenter
import co.vellezo.offerwall.ui.base.listpager.OfwListPagerFragment
import co.vellezo.offerwall.utils.replaceFragmentInActivity
import java.util.concurrent.atomic.AtomicInteger

class OfwListLayout @JvmOverloads constructor(activity: AppCompatActivity): FrameLayout(activity) {

    init {
        VellezoInternal.shared?.tempActivity = activity

        // The id must be set before the lookup and replace below, because both use it as the
        // fragment container.
        id = generateViewId()
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)


        // Reuses a fragment already held in that container; otherwise creates fragmentClass
        // through its no-argument constructor.
        var fragment = activity.supportFragmentManager.findFragmentById(this@OfwListLayout.id) as OfwListPagerFragment?
        if (fragment == null) {
            // Throws if VellezoInternal.ofwListPagerFragment is null.
            fragment = fragmentClass!!.newInstance()
            (activity as AppCompatActivity).replaceFragmentInActivity(fragment, id)
        }


        // Given the repository, the fragment and the application context; the presenter is not
        // kept in a field here.
        DefaultOfwListPagerPresenter(VellezoInternal.repository, fragment, context.applicationContext)

        VellezoInternal.lifeCycleListener?.offerwallOpen()

    }

    /**
     * Always reads VellezoInternal.ofwListPagerFragment; assignments are ignored.
     */
    var fragmentClass : Class<out OfwListPagerFragment>?
        get() = VellezoInternal.ofwListPagerFragment
        set(_) {}


    companion object {

        /**
         * Next id handed out by generateViewIdSdk17Under, starting at 1.
         */
        val sNextGeneratedId = AtomicInteger(1)
        @SuppressLint("NewApi")
        fun generateViewId(): Int {
            return View.generateViewId()
        }

        /**
         * Returns the current counter and advances it by compare-and-set, with up to 11 tries
         * under contention. At 0x00ffffff it returns that value and stores 1. If every try loses,
         * it returns a fixed id.
         */
        fun generateViewIdSdk17Under(): Int {
            for (i in 0..10) {
                val result = sNextGeneratedId.get()
                // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
                var newValue = result + 1
                if (newValue > 0x00ffffff) newValue = 1 // Roll over to 1, not 0.
                if (sNextGeneratedId.compareAndSet(result, newValue)) {
                    return result
                }
            }
            return 432432532
        }
    }

}
