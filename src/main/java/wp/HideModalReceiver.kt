package wp

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** On "onPermanentlyHideModal", stores that the offerwall tutorial is not to be shown again. */
class HideModalReceiver(private val context: Context) : BroadcastReceiver() {
    override fun onReceive(c: Context?, intent: Intent?) {
        context.getSharedPreferences("hideVellezoTutorial", Context.MODE_PRIVATE).edit().putBoolean("hideVellezoTutorial", true).apply()
    }
}
