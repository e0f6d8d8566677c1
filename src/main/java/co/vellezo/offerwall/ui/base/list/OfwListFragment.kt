/*
 * Base fragment for ad-list tabs, implementing the list view contract.
 */
package co.vellezo.offerwall.ui.base.list

import co.vellezo.offerwall.ui.base.BaseFragment

abstract class OfwListFragment : BaseFragment(), OfwListContract.View {
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
