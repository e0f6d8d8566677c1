package co.vellezo.offerwall.ui

import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import co.vellezo.offerwall.R
import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.ui.activity.OfwDetailWebViewActivity

/** The help (contact) page: a web view whose toolbar takes the support colour and title gravity set on Vellezo. */
open class HelpWebViewActivity : OfwDetailWebViewActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(VellezoInternal.supportActionbarColor)
        titleLabel.gravity = VellezoInternal.supportTitleTextGravity
        titleLabel.layoutParams = titleLabel.layoutParams.apply { width = ViewGroup.LayoutParams.MATCH_PARENT }
    }
}
