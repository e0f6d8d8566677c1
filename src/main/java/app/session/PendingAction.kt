/*
 * Adapts a pair of captured values to several callback interfaces, so one object can serve app
 * events, Firebase in-app messaging, task completion and stream steps. Each method casts owner and
 * extra to the types it needs, so an instance works only through the interface its creator built
 * it for. The apply path decides, for each campaign trigger, whether a foreground impression gets
 * past the rate limiter before the payload is emitted.
 */
package app.session

import android.app.Activity
import android.text.SpannableStringBuilder

import com.facebook.internal.v_2
import com.facebook.react.bridge.Promise
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplay
import com.dordavel.channel.plugin.android.model.rest.Block
import com.dordavel.channel.plugin.android.view.layout.message.TextMessageView
import com.dordavel.com.annimon.stream.function.Consumer

import callbacks.DisplayCallbacks

import io.Deferred
import io.invertase.firebase.config.ReactNativeFirebaseConfigModule

import java.util.Objects

import sdk.UserSettings

import campaign.CampaignLogging
import campaign.LimitFilter
import campaign.MessageStreamManager
import campaign.RateLimitStore

import maybe.FilterStep
import maybe.IsEmptyStep
import maybe.JustStep

import message.InAppContent

import logs.Logging

import crash.CrashGuard
import functions.FunctionSupport
import mapping.LimitMapper
import overlay.OverlayDisplay
import plugins.AssemblyHooks
import predicates.Predicates
import rx.Disposable
import single.FallbackStep
import single.SuccessStep
import single.ValueStep
import tasks.OnCompleteListener
import tasks.TaskContext
import trigger.CampaignPayload

class PendingAction(val owner: Any?, val extra: Any?) : ShakeDetector.AppEventsCallback, FirebaseInAppMessagingDisplay, Disposable<Any?, Any?>, Consumer<Any?>, OnCompleteListener<Any?> {
    /**
     * A session starts only when owner's settings report codeless events and the user's codeless
     * setup is enabled; a null owner or either flag false leaves things untouched.
     */
    override fun enableForAppId() {
        val appSettings = owner as v_2?
        if (!CrashGuard.isDisabled(SessionManager::class.java)) {
            try {
                val appId = extra as String
                var codelessSetupEnabled = false
                val codelessEventsEnabled = appSettings != null && appSettings.j
                // A failure inside user settings is handled here and leaves codelessSetupEnabled
                // false, so the session is skipped instead of the whole call aborting.
                if (!CrashGuard.isDisabled(UserSettings::class.java)) {
                    try {
                        UserSettings.initialize()
                        codelessSetupEnabled = UserSettings.codelessSetup.isEnabled()
                    } catch (e: Throwable) {
                        CrashGuard.handle(e, UserSettings::class.java)
                    }
                }
                if (codelessEventsEnabled && codelessSetupEnabled) {
                    SessionManager.startSession(appId)
                }
            } catch (e: Throwable) {
                CrashGuard.handle(e, SessionManager::class.java)
            }
        }
    }

    override fun onComplete(task: TaskContext<Any?>) {
        ReactNativeFirebaseConfigModule.e(owner as ReactNativeFirebaseConfigModule?, extra as Promise?, task)
    }

    override fun displayMessage(inAppMessage: InAppContent, callbacks: DisplayCallbacks) {
        val display = owner as OverlayDisplay
        val activity = extra as Activity?
        if (display.currentInAppContext == null && !display.hostListener.channelButtonHidden) {
            // The context is stored before the overlay is shown, so a later trigger sees it as
            // active and is skipped.
            display.currentInAppContext = inAppMessage
            display.callbacks = callbacks
            display.showOverlay(activity)
        } else {
            Logging.info("Active FIAM exists. Skipping trigger")
        }
    }

    override fun accept(t: Any?) {
        TextMessageView.a(owner as Block?, extra as SpannableStringBuilder?, t as String?)
    }

    /**
     * Returns a deferred that emits the payload: test campaigns and events other than
     * ON_FOREGROUND pass straight through, and foreground ones go through the limit check first.
     */
    override fun apply(obj: Any?): Any? {
        val streamManager = owner as MessageStreamManager
        val event = extra as String
        val payload = obj as CampaignPayload
        val operators: Deferred<*>
        // Foreground triggers of non-test campaigns are dropped while rate limited.
        if (!payload.isTest() && event == "ON_FOREGROUND") {
            val limiter = streamManager.limiter
            val foregroundLimit = streamManager.foregroundLimit
            // Loads the stored limits, falls back to the default store when none are present, maps
            // them through the foreground limit and keeps only those LimitFilter accepts.
            val limits = limiter.loadLimits().orElse(Deferred.of(RateLimitStore.defaultInstance())).map(LimitMapper(limiter, foregroundLimit)).filter(LimitFilter(limiter, foregroundLimit))
            Objects.requireNonNull(limits)
            // Reduces the filtered limits to one Boolean, which CampaignLogging.LOG_RESULT logs on
            // success.
            val isEmpty = IsEmptyStep(limits)
            val logged = SuccessStep(isEmpty, CampaignLogging.LOG_RESULT)
            val fallbackValue = java.lang.Boolean.FALSE
            Objects.requireNonNull(fallbackValue, "value is null")
            // Any error in the chain is replaced by FALSE, so a failing limit lookup yields a
            // plain Boolean instead of an error.
            val fallback = ValueStep(fallbackValue)
            val resume = FunctionSupport.Constant(fallback)
            val guarded = FallbackStep(logged, resume)
            // FLAG_CHECK decides whether that Boolean lets the trigger continue; a value it
            // rejects emits nothing, and one it passes is mapped back to the payload.
            operators = AssemblyHooks.onAssembly(FilterStep(guarded, Predicates.FLAG_CHECK)).map(com.dordavel.channel.plugin.android.activity.base.navigation.b_2(payload, 4))
        } else {
            operators = AssemblyHooks.onAssembly(JustStep(payload))
        }
        return operators
    }
}
