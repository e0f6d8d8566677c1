package co.vellezo.offerwall

/** Told when the offerwall opens and closes. */
interface LifeCycleListener {
    fun offerwallOpen()
    fun offerwallClosed()
}
