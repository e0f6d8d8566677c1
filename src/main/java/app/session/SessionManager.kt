/*
 * Holds process-wide session state for codeless app events: a lazily created session id, sensor
 * handles and flags. startSession queues its background task at most once per process, because the
 * initialized flag is set before submission.
 */
package app.session

import android.hardware.SensorManager

import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

import crash.CrashGuard
import sdk.FacebookSettings

object SessionManager {
    @JvmField
    var sensorManager: SensorManager? = null

    @JvmField
    var sessionId: String? = null

    @JvmField
    var sensorListener: ScreenIndexer? = null

    @JvmField
    @Volatile
    var initialized = false

    @JvmField
    val callback = ShakeDetector()

    @JvmField
    val firstCall = AtomicBoolean(true)

    @JvmField
    val isRunning = AtomicBoolean(false)

    @JvmStatic
    fun getSessionId(): String? {
        // A disabled guard yields null rather than an id.
        if (CrashGuard.isDisabled(SessionManager::class.java)) {
            return null
        }
        try {
            // The id is created on the first call, and later calls return the same value while the
            // field keeps it.
            if (sessionId == null) {
                sessionId = UUID.randomUUID().toString()
            }
            return sessionId as String
        } catch (th: Throwable) {
            CrashGuard.handle(th, SessionManager::class.java)
            return null
        }
    }

    /**
     * Returns at once when guarded off or already started; the flag is set before submitting, so a
     * submission that throws still blocks later attempts.
     */
    fun startSession(appId: String) {
        if (CrashGuard.isDisabled(this)) {
            return
        }
        try {
            if (initialized) {
                return
            }
            initialized = true
            FacebookSettings.executor().execute(SessionTask(appId, 0))
        } catch (th: Throwable) {
            CrashGuard.handle(th, this)
        }
    }
}
