/*
 * Decides whether restricted mode is on for app events. It answers false when CrashGuard has
 * flagged this gate or RemoteEventsService, when data usage is limited, when m0_2.C() is true, or
 * when any Throwable is thrown. Otherwise the answer is whether RemoteEventsService.resolveService
 * found a service.
 */
package app.events

import com.facebook.internal.m0_2

import safety.CrashGuard

import sdk.FacebookSettings

object AppEventsGate {
    val restrictedEvents = setOf("fb_mobile_purchase", "StartTrial", "Subscribe")

    @JvmStatic
    fun isRestrictedModeOn(): Boolean {
        if(CrashGuard.isCrashing(AppEventsGate::class.java)) {
            return false
        }

        return try {
            if(FacebookSettings.isDataUsageLimited(FacebookSettings.getApplicationContext()) || m0_2.C()) {
                return false
            }
            if(!CrashGuard.isCrashing(RemoteEventsService::class.java)) {
                try {
                    // Look the service up once and remember the answer
                    if(RemoteEventsService.serviceAvailable == null) {
                        RemoteEventsService.serviceAvailable = RemoteEventsService.resolveService(FacebookSettings.getApplicationContext()) != null
                    }
                    RemoteEventsService.serviceAvailable ?: false
                } catch (t: Throwable) {
                    CrashGuard.handle(t, RemoteEventsService::class.java)
                    false
                }
            } else {
                false
            }
        }
        catch (t: Throwable) {
            CrashGuard.handle(t, AppEventsGate::class.java)
            false
        }
    }
}
