/*
 * Manages picture-in-picture for the player view its container supplies. onCreateView takes that
 * view and the event emitter from the container, and enterPip checks support before entering the
 * mode; on O and later it attaches one play or pause action built from the paused flag. Between
 * onStart and onStop a broadcast receiver and lifecycle callbacks stay registered, and mode
 * changes are forwarded to the player view and to JavaScript.
 */
package app.listener;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Fragment;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import java.util.ArrayList;

import garrator.net.garrator.R;

public class PipFragment extends Fragment {
    public BroadcastReceiver controlReceiver;
    public PictureInPictureParams.Builder pipParamsBuilder;
    public ExoPlayerView playerView;
    public EventEmitter eventEmitter;
    /**
     * True from onStop until the next onStart; it suppresses multi-window events and makes leaving
     * PiP pause the player.
     */
    public boolean stopped = false;
    public Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    public void enterPip () {
        // Without a player view from onCreateView there is nothing to show, so the call does
        // nothing.
        if (isPipSupported() && playerView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                pipParamsBuilder.setActions(buildPipActions());
                getActivity().enterPictureInPictureMode(pipParamsBuilder.build());
            }
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                getActivity().enterPictureInPictureMode();
            }
        }
    }

    /**
     * Builds one toggle action. When paused it is titled "play", uses the play icon and sends
     * control_type 1 under request code 1; when playing it is "pause" with control_type 2 and code
     * 2. RemoteAction needs API 26, and enterPip calls this only on O and later.
     */
    public final ArrayList<RemoteAction> buildPipActions() {
        int requestCode = playerView.isPaused ? 1 : 2;
        int controlType = playerView.isPaused ? 1 : 2;

        int flags;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        } else {
            flags = PendingIntent.FLAG_UPDATE_CURRENT;
        }

        // The "media_control" action matches the filter registered in onStart; FLAG_UPDATE_CURRENT
        // replaces the extras of an earlier intent with the same request code.
        PendingIntent intent = PendingIntent.getBroadcast(playerView.themedContext, requestCode, new Intent("media_control").putExtra("control_type", controlType), flags);
        Icon icon = Icon.createWithResource(playerView.themedContext, playerView.isPaused ? R.drawable.ic_player_play_white : R.drawable.ic_player_pause_white);
        String title = playerView.isPaused ? "play" : "pause";
        ArrayList<RemoteAction> actions = new ArrayList<>();
        actions.add(new RemoteAction(icon, title, title, intent));

        return actions;
    }

    /**
     * All must hold: API N or later, an attached activity, on O and later the picture-in-picture
     * app op allowed for this uid and package, and the device feature; noteOpNoThrow returns the
     * mode rather than throwing.
     */
    public final boolean isPipSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && getActivity() != null
                && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? (((AppOpsManager) getActivity().getSystemService(Context.APP_OPS_SERVICE)).noteOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, android.os.Process.myUid(), getActivity().getPackageName()) == AppOpsManager.MODE_ALLOWED)
                : Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                && getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment is added under the container's id, so the container here is cast to
        // PlayerContainerView; with no container no view is created.
        if (container == null) return null;
        PlayerContainerView view = (PlayerContainerView) container;
        playerView = view.getReactExoplayerView();
        if (playerView == null) return null;
        eventEmitter = view.getEventEmitter();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            pipParamsBuilder = new PictureInPictureParams.Builder();
        }
        return playerView;
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        // Entering PiP also counts as multi-window, so those changes are not reported, and neither
        // are changes after onStop.
        if (
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                        && !getActivity().isInPictureInPictureMode()
                        && !stopped) {
            eventEmitter.multiWindowModeChanged(isInMultiWindowMode);
        }
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode);
        // The event carries isActive and isPaused and is sent under the emitter's viewId, which
        // the container sets in setId.
        playerView.setInPictureInPicture(isInPictureInPictureMode);
        WritableMap event = Arguments.createMap();
        event.putBoolean("isActive", isInPictureInPictureMode);
        event.putBoolean("isPaused", playerView.isPaused);
        eventEmitter.rctEventEmitter.receiveEvent(eventEmitter.viewId, "onPictureInPictureStatusChanged", event);
        // Leaving PiP while the activity is stopped pauses playback instead of leaving it running.
        if (!isInPictureInPictureMode && stopped) playerView.setPaused(true);
    }

    @Override
    public void onStart() {
        super.onStart();

        if (isPipSupported()) {
            controlReceiver = new PipActionReceiver(this);
            IntentFilter filter = new IntentFilter("media_control");
            filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            getActivity().registerReceiver(controlReceiver, filter);

            lifecycleCallbacks = new LifecycleListener(this);
            getActivity().getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }

        // If the activity starts already in split-screen rather than PiP, the emitter is told so
        // at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && getActivity().isInMultiWindowMode() && !getActivity().isInPictureInPictureMode()) {
            eventEmitter.multiWindowModeChanged(true);
        }
        stopped = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && getActivity().isInMultiWindowMode() && !getActivity().isInPictureInPictureMode()) {
            playerView.setMultiWindowActive(false);
            eventEmitter.multiWindowModeChanged(false);
        }
        // The null checks pair each unregister with a registration made in onStart and allow a
        // stop that had none.
        if (controlReceiver != null) {
            getActivity().unregisterReceiver(controlReceiver);
            controlReceiver = null;
        }
        if (lifecycleCallbacks != null) {
            getActivity().getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            lifecycleCallbacks = null;
        }
        stopped = true;
    }
}
