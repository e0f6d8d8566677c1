/*
 * Shows the detail screen for one offer, whose id comes from the AD_ID intent extra and defaults
 * to 0 when absent. onCreate applies the no-action-bar theme and installs a custom toolbar with a
 * back button. It then places a detail fragment in contentFrame and passes that fragment, the id
 * and the shared VellezoInternal repository to a DefaultOfwDetailPresenter. The fragment class and
 * the back-button behaviour are read from VellezoInternal.
 */
package co.vellezo.offerwall.ui.activity

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.R
import co.vellezo.offerwall.ui.base.BaseActivity
import co.vellezo.offerwall.ui.base.detail.DefaultOfwDetailPresenter
import co.vellezo.offerwall.ui.base.detail.OfwDetailFragment
import co.vellezo.offerwall.utils.replaceFragmentInActivity
import co.vellezo.offerwall.utils.setupActionBar

class OfwDetailActivity : BaseActivity() {
    // Always resolved from VellezoInternal; assignments are ignored
    var fragment: Class<out OfwDetailFragment>?
        get() = VellezoInternal.ofwDetailFragment
        set(value) {}

    private var toolbarView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so it applies before any view is created.
        setTheme(R.style.Vellezo_AppTheme_NoActionBar)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.vellezo_activity_offerwall_detail)

        val adId = intent.getIntExtra("AD_ID", 0)

        setupActionBar(R.id.toolbar) {

            run {
                setDisplayHomeAsUpEnabled(true)
                setDisplayShowHomeEnabled(false)
                setDisplayShowTitleEnabled(false)
            }

            layoutInflater.inflate(R.layout.toolbar_base, null).run {
                //기본 backButton setting
                val backButtonClickListener = View.OnClickListener {
                    // A listener registered in VellezoInternal replaces the default back action;
                    // without one the button acts like the system back key.
                    if (VellezoInternal.onBackButtonListener != null) {
                        VellezoInternal.onBackButtonListener!!()
                    } else
                        onBackPressed()
                }

                findViewById<ImageButton>(R.id.btn_back).setOnClickListener(backButtonClickListener)

                if (VellezoInternal.customActionbarBackButtonDrawable != null) {
                    findViewById<ImageButton>(R.id.btn_back).setImageDrawable(VellezoInternal.customActionbarBackButtonDrawable)
                }

                // Kept so that setCustomView below can attach this inflated view once the run
                // block ends.
                toolbarView = this
            }

            setCustomView(
                toolbarView,
                androidx.appcompat.app.ActionBar.LayoutParams(
                    androidx.appcompat.app.ActionBar.LayoutParams.MATCH_PARENT,
                    androidx.appcompat.app.ActionBar.LayoutParams.MATCH_PARENT,
                    Gravity.CENTER
                )
            )
        }
        // After a configuration change the fragment manager has already restored the fragment, so
        // it is reused instead of being added a second time.
        var fragment = supportFragmentManager.findFragmentById(R.id.contentFrame) as OfwDetailFragment?
        if (fragment == null) {
            // Throws if VellezoInternal has no detail fragment class. newInstance needs a public
            // no-argument constructor.
            fragment = this.fragment!!.newInstance()
            val bundle = Bundle()
            bundle.putInt("AD_ID", adId)
            fragment?.arguments = bundle
            fragment?.let {
                replaceFragmentInActivity(fragment, R.id.contentFrame)
            }
        }

        // A presenter is built on every onCreate, even when the fragment was reused, and the
        // activity keeps no reference to it.
        DefaultOfwDetailPresenter(
            adId,
            VellezoInternal.repository,
            fragment!!,
            applicationContext
        )
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    fun setActionBarTitle(str:String?)
    {
        // Any failure while looking up the title view is swallowed, so a missing custom view or
        // label leaves the title unchanged.
        try {
            val title = supportActionBar?.customView?.findViewById<TextView>(R.id.lbl_title)
            title?.text = str
        }catch (ex:Exception)
        {

        }
    }
}
