package app.offerwall

import co.vellezo.offerwall.Vellezo
import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.ui.base.detail.DefaultOfwDetailFragment
import co.vellezo.offerwall.ui.base.detail.`DefaultOfwDetailFragment$initContactsButtonSubject$observer$1$2$1$1`

import reactive.Consumer

/**
 * With a uid set, help opens directly. Otherwise a login listener is installed and login is
 * requested. Nothing happens if no offerwall listener is set.
 */
class LoginRequestConsumer<T>(val fragment: DefaultOfwDetailFragment) : Consumer<Any> {
    override fun accept(loading: Any?) {
        if(Vellezo.uid != null)
            VellezoInternal.showHelp()
        else {
            Vellezo.offerwallListener?.let {
                Vellezo.loginListener = `DefaultOfwDetailFragment$initContactsButtonSubject$observer$1$2$1$1`()
                it.requestLogin(fragment.requireActivity())
            }
        }
    }
}
