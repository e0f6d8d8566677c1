/*
 * Abstract base for pager fragments implementing the view contract; onDestroyView only calls
 * super.
 */
package co.vellezo.offerwall.ui.base.listpager

import co.vellezo.offerwall.ui.base.BaseFragment

abstract class OfwListPagerFragment : BaseFragment(), OfwListPagerContract.View {
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
