package co.vellezo.offerwall

import android.graphics.Color
import android.graphics.drawable.Drawable

import co.vellezo.offerwall.ui.DefaultPrepareView
import co.vellezo.offerwall.ui.PrepareView

/**
 * Open so that VellezoGiftOfwConfig can extend it; either is passed to Vellezo.setConfig. Assigning
 * offerwallListTitle has no visible effect while the module supplies a title.
 */
open class VellezoConfig {
    // 미디에이션 모듈이 리스트 제목을 제공하면 그 값을 우선합니다.
    var offerwallListTitle: String = "바로적립받기"
        get() = VellezoInternal.shared?.pubAppModule?.ofwListNavigationBarTitle ?: field
    var offerwallDetailTitle: String = ""
    var helpTopColor: Color? = null
        get() {
            return field
        }
    var prepareViewDrawable: Drawable? = null
    var javascriptTimerEnabled: Boolean = false
    var helpTitleBar: String = "이용문의"
    var tabEnabled: Boolean = false
    /**
     * Any PrepareView subclass may be used; DefaultPrepareView applies unless it is replaced.
     */
    var prepareViewClass: Class<out PrepareView> = DefaultPrepareView::class.java
    var schemes: Map<String, String>? = null
    var prepareViewText: String? = null
    var prepareViewHidden: Boolean = false
}
