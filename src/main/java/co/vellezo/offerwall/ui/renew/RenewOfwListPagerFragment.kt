/*
 * Adapts the base offerwall list pager to the renewed look. After the base fragment builds its
 * view, it tunes the tab bar and installs the same custom action bar with back and help buttons as
 * the renewed detail screen. On API 23 and up it also sets a white, light-style status bar. Back
 * finishes the host activity, and help emits the click time through contactsButtonSubject.
 */
package co.vellezo.offerwall.ui.renew

import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import co.vellezo.offerwall.R
import co.vellezo.offerwall.ui.base.listpager.DefaultOfwListPagerFragment

class RenewOfwListPagerFragment: DefaultOfwListPagerFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The base view is built first and tabBar is tuned afterwards; the returned view may be
        // null and is passed back as is.
        val view = super.onCreateView(inflater, container, savedInstanceState)
        tabBar.showType = 1
        tabBar.MIN_HORITONTAL_MARGIN = 20
        tabBar.selectedBold = true

        // A non-AppCompat host skips the toolbar, and a missing support action bar drops it, while
        // the tab and status bar setup still run.
        val activity = requireActivity() as? AppCompatActivity
        if (activity != null) {
            val customToolbar = layoutInflater.inflate(R.layout.renew_ofw_layout_toolbar, null)
            customToolbar.findViewById<ImageButton>(R.id.btn_back).setOnClickListener(BackButtonListener(activity, this))
            customToolbar.findViewById<Button>(R.id.btn_help).also {
                it.visibility = View.VISIBLE
                it.setOnClickListener(HelpButtonListener(activity, this))
            }
            activity.supportActionBar?.setCustomView(customToolbar, ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER))
        }

        if (Build.VERSION.SDK_INT >= 23) {
            setStatusBarColor(android.graphics.Color.WHITE)
            setLightStatusBar()
        }

        return view
    }

    /**
     * Closes the entire activity, not just this pager.
     */
    class BackButtonListener(val activity: AppCompatActivity, fragment: RenewOfwListPagerFragment) : View.OnClickListener {
        override fun onClick(v: View?) {
            activity.finish()
        }
    }

    /**
     * Emits the click timestamp in milliseconds; subscribers of contactsButtonSubject decide the
     * help behaviour.
     */
    class HelpButtonListener(activity: AppCompatActivity, val fragment: RenewOfwListPagerFragment) : View.OnClickListener {
        override fun onClick(v: View?) {
            fragment.contactsButtonSubject.onNext(System.currentTimeMillis())
        }
    }
}
