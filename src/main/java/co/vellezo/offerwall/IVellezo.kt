/*
 * Holds a nullable offerwall listener and gives the app id, which may be null.
 */
package co.vellezo.offerwall

interface IVellezo {
    var offerwallListener: VellezoOfferwallListener?
    fun getAppId(): String?
}
