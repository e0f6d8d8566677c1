package consumer

import androidx.fragment.app.Fragment
import co.vellezo.offerwall.Vellezo
import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.ui.base.list.ContactsLoginListener
import io.reactivex.functions.Consumer

/**
 * The list's help button: with a uid set, help opens; otherwise the host app is asked to log the
 * user in, and help opens once it has.
 */
class TickConsumer(val fragment: Fragment) : Consumer<Long> {
    override fun accept(t: Long) {
        if (Vellezo.getUid() != null) VellezoInternal.showHelp()
        else Vellezo.getOfferwallListener()?.let {
            Vellezo.setLoginListener(ContactsLoginListener())
            it.requestLogin(fragment.requireActivity())
        }
    }
}
