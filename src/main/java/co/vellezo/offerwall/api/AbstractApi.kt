package co.vellezo.offerwall.api

import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** The APIs' calls run on the I/O scheduler and deliver on the main thread. */
abstract class AbstractApi {
    protected fun <T> schedule() = ObservableTransformer<T, T> { it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()) }
}
