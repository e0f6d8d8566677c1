/*
 * This runs when a VAST video is ready. It records the player's duration, sets full volume, picks
 * the companion ad and sets the countdown from its end-card type. It then calibrates the progress
 * bar and radial countdown, marks calibration done and reports the companion ad. The countdown
 * time must be set before the widgets read countdownTimeMillis.
 */
package app.mopub.bridge

import androidx.media2.player.MediaPlayer

import com.mopub.mobileads.EndCardType
import com.mopub.mobileads.VastVideoViewController

import java.util.concurrent.Executor

class VastVideoStartRunnable(
    @JvmField val mediaPlayer: MediaPlayer,
    @JvmField val controller: VastVideoViewController,
    @JvmField val executor: Executor
) : Runnable {
    override fun run() {
        controller.l.onVideoPrepared(mediaPlayer.duration)
        controller.mediaPlayer.setPlayerVolume(1.0f)

        // The countdown depends on the end card type of the selected companion ad.
        val vastCompanionAdConfig = VastVideoViewController.`_access$selectVastCompanionAd`(controller)
        // With no companion ad, a null resource type is passed.
        val endCardType = EndCardType.fromVastResourceType(vastCompanionAdConfig?.vastResource?.type)
        VastVideoViewController.`_access$setCountdownTime`(controller, endCardType)

        controller.progressBarWidget.calibrateAndMakeVisible(
            mediaPlayer.duration.toInt(),
            controller.countdownTimeMillis
        )
        controller.radialCountdownWidget.calibrate(controller.countdownTimeMillis)
        controller.radialCountdownWidget.updateCountdownProgress(
            controller.countdownTimeMillis,
            mediaPlayer.currentPosition.toInt()
        )
        // This flag is set only after both widgets are calibrated.
        controller.calibrationDone = true
        controller.c_4.onCompanionAdReady(vastCompanionAdConfig, mediaPlayer.duration.toInt())
    }
}
