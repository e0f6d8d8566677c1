/*
 * Handles a successful login by clearing the listener registered with Vellezo, then calling
 * VellezoInternal.showHelp().
 */
package co.vellezo.offerwall.ui.base.list

import co.vellezo.offerwall.Vellezo
import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.LoginListener

class ContactsLoginListener : LoginListener {
    override fun success() {
        Vellezo.setLoginListener(null)
        VellezoInternal.showHelp()
    }
}
