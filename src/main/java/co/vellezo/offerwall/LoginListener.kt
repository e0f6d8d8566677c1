package co.vellezo.offerwall

/** Told once the host app has logged the user in (Vellezo.setUid with a user id). */
interface LoginListener {
    fun success()
}
