/*
 * Pairs the detail screen's view and presenter. The view exposes display calls and isActive, which
 * the presenter checks before it touches the view. The presenter exposes loading and
 * participation.
 */
package co.vellezo.offerwall.ui.base.detail

import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.CustomDialog
import co.vellezo.offerwall.data.VellezoError
import co.vellezo.offerwall.ui.base.BasePresenter
import co.vellezo.offerwall.ui.base.BaseView

interface OfwDetailContract {
    interface View : BaseView<Presenter> {
        val isActive: Boolean
        fun setActionBarTitle(title: String)
        fun showDialog(custom: CustomDialog)
        fun showDialog(msg: String)
        fun showNetworkErrorView()
        fun hideNetworkErrorView()
        fun showErrorMessage(errorResponse: VellezoError)
        fun showMessage(type: MessageType)
        fun setLoadingIndicator(indicating: Boolean)
        fun landing(url: String)
        fun loadAdDetail(ad: Ad)

        /**
         * The canned messages that showMessage chooses from; DefaultOfwDetailPresenter sends
         * ALREADY_DONE.
         */
        enum class MessageType { ALREADY_INSTALLED, ALREADY_DONE, NOT_FOUND_PLAYSTORE, EXCEED_TIME_CAP }
    }

    interface Presenter : BasePresenter {
        fun loadData(from: String)
        fun requestParticipate()
    }
}
