/*
 * Open subclass of HelpWebViewActivity that adds no members.
 */
package co.vellezo.offerwall.ui.activity

import co.vellezo.offerwall.ui.HelpWebViewActivity

open class OfwSupportActivity: HelpWebViewActivity()
