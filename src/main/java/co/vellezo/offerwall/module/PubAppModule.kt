/*
 * Holds settings a host app can override in a subclass: replacement fragment, activity and
 * error-view classes, a list title, an error-skip flag, a navigation direction and a drawable for
 * the network error view. Every class setting defaults to null and the direction defaults to
 * UNKNOWN. Because the class and its properties are open, a subclass can replace any of them.
 */
package co.vellezo.offerwall.module

import co.vellezo.offerwall.R
import co.vellezo.offerwall.ui.VellezoErrorView
import co.vellezo.offerwall.ui.VellezoNetworkErrorView
import co.vellezo.offerwall.ui.activity.OfwDetailWebViewActivity
import co.vellezo.offerwall.ui.activity.OfwSupportActivity
import co.vellezo.offerwall.ui.base.detail.OfwDetailFragment
import co.vellezo.offerwall.ui.base.list.OfwListFragment
import co.vellezo.offerwall.ui.base.listpager.OfwListPagerFragment

open class PubAppModule {

    open var ofwListPagerFragment: Class<out OfwListPagerFragment>? = null
    open var ofwListFragment: Class<out OfwListFragment>? = null
    open var ofwListNavigationBarTitle: String? = null
    open var skipError: Boolean = false
    open var ofwDetailFragment: Class<out OfwDetailFragment>? = null
    open var ofwDetailWebViewActivity: Class<out OfwDetailWebViewActivity>? = null
    open var ofwSupportActivity: Class<out OfwSupportActivity>? = null
    open var navigationDirection: NavigationDirection = NavigationDirection.UNKNOWN
    /**
     * Inferred as an Int drawable resource id.
     */
    open var networkErrorViewDrawableResId = R.drawable.img_offerwall_refresh
    open var networkErrorView: Class<out VellezoNetworkErrorView>? = null
    open var errorView: Class<out VellezoErrorView>? = null
}
