package co.vellezo.offerwall.receivers

/**
 * Does nothing; passed as the action argument of the postback call.
 */
object NoOpAction : io.reactivex.functions.Action {
    override fun run() {
        // This action intentionally left blank
    }
}
