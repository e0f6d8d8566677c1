/*
 * Ignores the received value and shows Vellezo help when a user id is set. Otherwise, if an
 * offerwall listener exists, it registers a HelpLoginListener before calling requestLogin with the
 * fragment's activity. With no listener, nothing happens.
 */
package app.offerwall

import co.vellezo.offerwall.Vellezo
import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.ui.base.detail.DefaultOfwDetailFragment
import co.vellezo.offerwall.ui.base.detail.HelpLoginListener

import io.reactivex.functions.Consumer

class LoginRequestConsumer(val fragment: DefaultOfwDetailFragment) : Consumer<Any> {
    override fun accept(loading: Any?) {
        if(Vellezo.getUid() != null)
            VellezoInternal.showHelp()
        else {
            Vellezo.getOfferwallListener()?.let {
                Vellezo.setLoginListener(HelpLoginListener())
                it.requestLogin(fragment.requireActivity())
            }
        }
    }
}
