package co.vellezo.offerwall.ui.base.detail

import co.vellezo.offerwall.ui.base.BaseFragment

/** The detail screen's fragment; VellezoInternal.ofwDetailFragment names the class OfwDetailActivity hosts. */
abstract class OfwDetailFragment : BaseFragment(), OfwDetailContract.View
