/*
 * After a successful login, clears Vellezo's login listener and then opens help through
 * VellezoInternal.
 */
package co.vellezo.offerwall.ui.base.detail

import co.vellezo.offerwall.Vellezo
import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.LoginListener

class HelpLoginListener : LoginListener {
    override fun success() {
        Vellezo.setLoginListener(null)
        VellezoInternal.showHelp()
    }
}
