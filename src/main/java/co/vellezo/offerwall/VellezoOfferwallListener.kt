/*
 * Callback base where only requestLogin must be implemented; the participation, error and install
 * hooks default to doing nothing.
 */
package co.vellezo.offerwall

import android.content.Context

import co.vellezo.offerwall.data.VellezoError

abstract class VellezoOfferwallListener {
    abstract fun requestLogin(context: Context?)
    open fun onParticipateSuccess() = Unit
    open fun onParticipateFailure(error: VellezoError?) = Unit
    open fun onError(error: Throwable?) = Unit
    open fun packagedInstall(packageName: String?) = Unit
}
