/*
 * Builds a web screen in onCreate: it puts a custom title view and back button in the toolbar,
 * sets the WebView's link and alert handling, and then loads the url extra. Back steps through the
 * WebView's history before it closes the screen. titleLabel and webView are lateinit and are
 * assigned only in onCreate, so a subclass can use them only after super.onCreate returns.
 */
package co.vellezo.offerwall.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import co.vellezo.offerwall.R
import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.VellezoUriParser
import co.vellezo.offerwall.ui.VellezoDialog
import co.vellezo.offerwall.ui.base.BaseActivity
import co.vellezo.offerwall.utils.setupActionBar

/**
 * Shows the "url" extra in a WebView under a toolbar titled by the "title" extra. Web links stay in
 * the view; other links (vellezo://, market://, ...) go through VellezoUriParser. Page alerts use
 * VellezoDialog unless setUseSystemDialogInWebView(true).
 */
open class OfwDetailWebViewActivity : BaseActivity() {
    lateinit var webView: WebView
    lateinit var titleLabel: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.vellezo_activity_webview)
        setupActionBar(R.id.toolbar) {
            setDisplayShowTitleEnabled(false)
            // The view is inflated with no parent, so the ActionBar.LayoutParams passed with it
            // set its size: full width and height, centred.
            setCustomView(layoutInflater.inflate(R.layout.toolbar_base, null).apply {
                titleLabel = findViewById(R.id.lbl_title)
                findViewById<ImageButton>(R.id.btn_back).run {
                    // When VellezoInternal holds a back-button drawable it replaces the layout's
                    // icon; when it holds none, the layout's icon stays.
                    VellezoInternal.customActionbarBackButtonDrawable?.let { setImageDrawable(it) }
                    setOnClickListener { finish() }
                }
            }, ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER))
        }
        titleLabel.text = intent.getStringExtra("title")
        webView = findViewById(R.id.webview)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                val uri = Uri.parse(url)
                // Returning false lets the WebView load http and https pages itself. Any other
                // scheme is handed off, and returning true keeps the WebView from trying to load
                // it.
                if (uri.scheme == "http" || uri.scheme == "https") return false
                try {
                    // VellezoUriParser gets the first chance to build an Intent, and a null result
                    // falls back to a plain ACTION_VIEW. A failure, such as no app for the scheme,
                    // is only printed and the page stays.
                    startActivity(VellezoUriParser.process(this@OfwDetailWebViewActivity, uri) ?: Intent(Intent.ACTION_VIEW, uri))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return true
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
                // Returning false leaves the alert to the WebView's default dialog.
                if (VellezoInternal.useSystemDialogInSharedWebview) return false
                // The dialog has no cancel button and cannot be dismissed, so the page's alert
                // stays blocked until the submit button calls result.confirm.
                VellezoDialog.Builder(this@OfwDetailWebViewActivity).setMessage(message).hideCancelButton().setCancelable(false)
                    .setSubmitButton("확인") { _, _ -> result.confirm() }.create().show()
                return true
            }
        }
        webView.loadUrl(intent.getStringExtra("url") ?: "")
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }
}
