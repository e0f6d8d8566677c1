/*
 * Connects the repository, LogicApi and a detail view. Construction registers the presenter with
 * the view, and subscribe fetches the ad and keeps it. requestParticipate works only from that
 * kept ad. Unsubscribe clears the participate subscription but not a pending repository callback.
 * On both paths a failure passes through errorOf, so a 4xx body reaches showError and any other
 * failure shows the network error view.
 */
package co.vellezo.offerwall.ui.base.detail

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import app.offerwall.PostbackRunnable
import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.api.LogicApi
import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.VellezoError
import co.vellezo.offerwall.data.source.AdDataSource
import co.vellezo.offerwall.data.source.AdRepository
import co.vellezo.offerwall.data.source.local.InstallPackages
import co.vellezo.offerwall.networks.UriHandler
import com.google.gson.Gson
import io.reactivex.disposables.CompositeDisposable
import retrofit2.HttpException

/**
 * Loads one ad for the detail screen (counted as a click the first time, "reload" after) and runs its
 * participation: the landing URL opens, a store landing's package is kept with the click key for the
 * install postback, and a delayed postback is scheduled when the server asks for one. A 4xx answer
 * shows the server's dialog or message.
 */
class DefaultOfwDetailPresenter(
    val adId: Int,
    val repository: AdRepository,
    val view: OfwDetailContract.View,
    private val context: Context
) : OfwDetailContract.Presenter {
    /**
     * Stays null until the first successful load. While it is null, requestParticipate does
     * nothing and subscribe treats the next load as the first.
     */
    private var ad: Ad? = null
    private val disposables = CompositeDisposable()

    init {
        view.presenter = this
    }

    override fun subscribe() = loadData(if (ad == null) "ad_list" else "reload")

    override fun unsubscribe() = disposables.clear()

    override fun loadData(from: String) {
        view.setLoadingIndicator(true)
        repository.getAd(adId, from, object : AdDataSource.GetAdCallback {
            override fun onAdLoaded(ad: Ad) {
                // A callback can arrive after the screen has gone, so it returns as soon as the
                // view reports it is no longer active.
                if (!view.isActive) return
                view.setLoadingIndicator(false)
                view.hideNetworkErrorView()
                this@DefaultOfwDetailPresenter.ad = ad
                view.loadAdDetail(ad)
            }

            override fun onDataNotAvailable(throwable: Throwable) {
                if (!view.isActive) return
                view.setLoadingIndicator(false)
                // The elvis runs only when errorOf returns null. For example, a timeout shows the
                // network error view, while a 403 goes to showError.
                errorOf(throwable)?.let { showError(it) } ?: view.showNetworkErrorView()
            }
        })
    }

    override fun requestParticipate() {
        val ad = ad ?: return
        if (ad.isCompleted) return view.showMessage(OfwDetailContract.View.MessageType.ALREADY_DONE)
        view.setLoadingIndicator(true)
        disposables.add(LogicApi.participate(adId).subscribe({ participate ->
            view.setLoadingIndicator(false)
            val landingUrl = UriHandler.replaceParams(participate.landingUrl)
            val landing = Uri.parse(landingUrl)
            // A store landing, either a market: URI or a play.google.com page, names the app
            // package in its id parameter. That package is saved with the click key so the key can
            // be found by package later.
            if (landing.scheme == "market" || landing.host == "play.google.com") {
                landing.getQueryParameter("id")?.let { InstallPackages.savePackageInfo(context, it, participate.clickKey) }
            }
            // completeDelayTime is in seconds. For example, 30 posts PostbackRunnable on the main
            // thread after 30,000 ms. When it is null, no postback is scheduled.
            participate.completeDelayTime?.let { Handler(Looper.getMainLooper()).postDelayed(PostbackRunnable(participate), it * 1000L) }
            VellezoInternal.offerwallListener?.onParticipateSuccess()
            view.landing(landingUrl)
        }, { e ->
            view.setLoadingIndicator(false)
            val error = errorOf(e)
            if (error == null) {
                VellezoInternal.offerwallListener?.onError(e)
                view.showNetworkErrorView()
            } else {
                VellezoInternal.offerwallListener?.onParticipateFailure(error)
                showError(error)
            }
        }))
    }

    /**
     * A dialog sent in the error body takes precedence; without one, the view renders the error
     * itself.
     */
    private fun showError(error: VellezoError) = error.dialog?.let { view.showDialog(it) } ?: view.showErrorMessage(error)

    /** The server's error body of a 4xx answer; null for any other failure. */
    private fun errorOf(e: Throwable): VellezoError? = if (e is HttpException && e.code() / 100 == 4) {
        // An empty or unparsable 4xx body still gives a default VellezoError, so every 4xx is
        // treated as a server answer. For example, 404 / 100 = 4 qualifies, while 500 gives 5 and
        // returns null.
        try { Gson().fromJson(e.response()?.errorBody()?.string(), VellezoError::class.java) } catch (x: Exception) { null } ?: VellezoError()
    } else null
}
