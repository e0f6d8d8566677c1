/*
 * Hosts the offerwall list, a paging fragment in contentFrame driven by a
 * DefaultOfwListPagerPresenter over the shared VellezoInternal repository, under a custom toolbar
 * titled from VellezoInternal.config. Before building the list, onCreate acts on the launching
 * intent. A VIEW deep link becomes another activity via VellezoUriParser, an ERROR_MESSAGE extra
 * shows a dialog, and an EXTRA_VIEW_URL extra opens a page through VellezoInternal.shared.
 * onNewIntent repeats the error and URL handling for later intents. onStop reports the close to
 * the lifecycle listener once the activity is finishing.
 */
package co.vellezo.offerwall.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import co.vellezo.offerwall.Vellezo
import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.VellezoUriParser
import co.vellezo.offerwall.Gender
import co.vellezo.offerwall.R
import co.vellezo.offerwall.ui.VellezoDialog
import co.vellezo.offerwall.ui.base.BaseActivity
import co.vellezo.offerwall.ui.base.listpager.DefaultOfwListPagerPresenter
import co.vellezo.offerwall.ui.base.listpager.OfwListPagerFragment
import co.vellezo.offerwall.utils.replaceFragmentInActivity
import co.vellezo.offerwall.utils.setupActionBar
import org.json.JSONException

class OfwListActivity : BaseActivity() {

    // Always resolved from VellezoInternal; assignments are ignored
    var fragmentClass: Class<out OfwListPagerFragment>?
        get() = VellezoInternal.ofwListPagerFragment
        set(value) {}

    private var toolbarView: View? = null

    /**
     * Resets the user fields held by Vellezo: uid to null, gender to UNKNOWN and birth year to
     * 1800.
     */
    @Throws(JSONException::class)
    fun clearUser() {
        Vellezo.setUid(null)
        Vellezo.setGender(Gender.UNKNOWN)
        Vellezo.setBirthYear(1800)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.Vellezo_AppTheme_NoActionBar)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.vellezo_activity_placement)
        // Same toolbar setup as the detail screen: the back button calls
        // VellezoInternal.onBackButtonListener when one is set, else onBackPressed.
        setupActionBar(R.id.toolbar)
        {
            run {
                setDisplayHomeAsUpEnabled(true)
                setDisplayShowHomeEnabled(false)
                setDisplayShowTitleEnabled(false)
            }

            layoutInflater.inflate(R.layout.toolbar_base, null).run {
                //기본 backButton setting
                val backButtonClickListener = View.OnClickListener {
                    if (VellezoInternal.onBackButtonListener != null) {
                        VellezoInternal.onBackButtonListener!!()
                    } else
                        onBackPressed()
                }

                findViewById<ImageButton>(R.id.btn_back).setOnClickListener(backButtonClickListener)

                if (VellezoInternal.customActionbarBackButtonDrawable != null) {
                    findViewById<ImageButton>(R.id.btn_back).setImageDrawable(VellezoInternal.customActionbarBackButtonDrawable)
                }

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
        setActionBarTitle(VellezoInternal.config.offerwallListTitle)

        // The error branch below forces this to true, so the flag handed to the fragment can
        // differ from the extra.
        var isSplashShown = intent.getBooleanExtra("IS_SPLASH_SHOWN", false)
        try {
            // The branches are exclusive and checked in this order, so a deep link takes
            // precedence over error and URL extras; any exception inside them is dropped and the
            // list is still built.
            val shouldProcessDeepLink = Intent.ACTION_VIEW == intent?.action && intent?.data != null
            if (shouldProcessDeepLink) {
                val uri = intent.data
                // The parser may return null, in which case nothing is started and only the list
                // is shown.
                val targetIntent = VellezoUriParser.process(this, uri!!)
                targetIntent?.let {
                    startActivity(targetIntent)
                }
            } else if (intent.hasExtra("ERROR_MESSAGE")) {

                val errorMsg = intent.getStringExtra("ERROR_MESSAGE") ?: ""
                showError(errorMsg)

                isSplashShown = true
            } else if (intent.hasExtra("EXTRA_VIEW_URL")) {
                val url = intent.getStringExtra("EXTRA_VIEW_URL")
                val title: String? =
                    if (intent.hasExtra("EXTRA_DETAIL_TITLE")) intent.getStringExtra("EXTRA_DETAIL_TITLE") else null

                if (url != null) {
                    VellezoInternal.session.openRequest(null, null)
                    VellezoInternal.shared?.show(url, title)
                }
                // Finishes only when EXTRA_KEEP_PARENT is present and false; if the extra is
                // missing, this activity stays open.
                if (intent.hasExtra("EXTRA_KEEP_PARENT") && !intent.getBooleanExtra(
                        "EXTRA_KEEP_PARENT",
                        true
                    )
                ) {
                    finish()
                }
            }
        } catch (ex: Exception) {
            //do nothing
        }

        // With no EXTRA_TAB_SLUG, or with the extra present but null, the slug is "all"; the tag
        // slug has no default and may be null.
        val tabSlug = if(intent.hasExtra("EXTRA_TAB_SLUG")) (intent.getStringExtra("EXTRA_TAB_SLUG") ?: "all") else "all"
        val tagSlug = intent.getStringExtra("EXTRA_TAG_SLUG")
        var fragment = supportFragmentManager.findFragmentById(R.id.contentFrame) as OfwListPagerFragment?

        if (fragment == null || savedInstanceState != null) {
            fragment = fragmentClass!!.newInstance()
            fragment.let {
                replaceFragmentInActivity(fragment, R.id.contentFrame)
            }
        }

        DefaultOfwListPagerPresenter(
            VellezoInternal.repository,
            fragment!!,
            applicationContext
        ).let {
            it.selectedTabSlug = tabSlug
            it.selectedTagSlug = tagSlug
        }

        // Set after the presenter is created, on whichever fragment instance was chosen above.
        fragment.isSplashShown = isSplashShown
    }

    /**
     * Handles only the error and URL extras of the passed intent; unlike onCreate there is no
     * deep-link branch, no openRequest call and no finish, and getIntent still returns the
     * original intent.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        intent?.let {
            try {
                if (intent.hasExtra("ERROR_MESSAGE")) {

                    val errorMsg = intent.getStringExtra("ERROR_MESSAGE") ?: ""
                    showError(errorMsg)
                } else if (intent.hasExtra("EXTRA_VIEW_URL")) {
                    val url = intent.getStringExtra("EXTRA_VIEW_URL")
                    val title: String? =
                        if (intent.hasExtra("EXTRA_DETAIL_TITLE")) intent.getStringExtra("EXTRA_DETAIL_TITLE") else null
                    if (url != null) {
                        VellezoInternal.shared?.show(url, title)
                    }
                }
            } catch (ex: Exception) {
                //do nothing
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStart() {
        super.onStart()

        // Re-applied on each start, so a title changed in config while the screen was hidden is
        // shown.
        setActionBarTitle(VellezoInternal.config.offerwallListTitle)
    }

    override fun onStop() {
        super.onStop()

        // isFinishing separates a real close from the activity merely going to the background, so
        // offerwallClosed fires only on a close.
        if (isFinishing)
        {
            VellezoInternal.lifeCycleListener?.offerwallClosed()
        }
    }

    /**
     * Modal dialog with a single submit button that has no click listener.
     */
    fun showError(message: String) {
        VellezoDialog.Builder(this)
            .setMessage(message)
            .setSubmitButton("확인", null)
            .create()
            .show()
    }

    fun setActionBarTitle(str:String?)
    {
        try {
            val title = supportActionBar?.customView?.findViewById<TextView>(R.id.lbl_title)
            title?.text = str
        }catch (ex:Exception)
        {

        }
    }
}
