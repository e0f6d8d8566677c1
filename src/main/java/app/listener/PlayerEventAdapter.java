/*
 * Connects the player's listener interface to the player view. Every callback is empty except
 * onPlayerStateChanged, which ignores its arguments, reapplies the view's stored playbackStatus,
 * and then pushes the stored controlState to the control view. The adapter holds no state besides
 * the player view reference.
 */
package app.listener;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.TrackGroupArray;

import java.util.List;

import player.MediaDetails;
import player.MediaEntry;
import player.MediaTimeline;
import player.PlaybackSettings;
import player.PlayerApi;

/**
 * Loading, error, track, timeline, metadata and size events all arrive here and are dropped;
 * handling for any of them belongs in the matching empty method.
 */
public class PlayerEventAdapter implements PlayerApi.Listener {
    /**
     * onPlayerStateChanged reads this view's playbackStatus, controlView and controlState, so all
     * three must be set before the player reports a state.
     */
    public final ExoPlayerView playerView;
    public PlayerEventAdapter(ExoPlayerView playerView) {
        this.playerView = playerView;
    }

    @Override
    public void onIsLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onDeviceVolumeChanged(int volume, boolean muted) {
    }

    @Override
    public void onPlaybackStateChanged(int state) {
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
    }

    @Override
    public void onPlaybackSettingsChanged(PlaybackSettings settings) {
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
    }

    @Override
    public void onVideoDimensionsChanged(video.VideoDimensions dimensions) {
    }

    @Override
    public void onSkipSilenceChanged(boolean enabled) {
    }

    @Override
    public void onEvents(PlayerApi player, PlayerApi.EventSet events) {
    }

    @Override
    public void onTimelineChanged(MediaTimeline timeline, int reason) {
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, selection.TrackSelections selections) {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean enabled) {

    }

    @Override
    public void onMetadata(Metadata metadata) {

    }

    @Override
    public void onStaticMetadataChanged(List list) {
    }

    @Override
    public void onPlaybackSuppressionChanged(int reason) {
    }

    @Override
    public void onCommandsChanged(PlayerApi.CommandSet commands) {
    }

    @Override
    public void onMediaDetailsChanged(MediaDetails details) {
    }

    @Override
    public void onPositionStateChanged(PlayerApi.PositionState oldPosition, PlayerApi.PositionState newPosition, int reason) {
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
    }

    @Override
    public void onRenderedFirstFrame() {
    }

    @Override
    public void onMediaEntryTransition(MediaEntry entry, int reason) {
    }

    @Override
    public void onTimelineManifestChanged(MediaTimeline timeline, Object manifest, int reason) {
    }
    @Override
    public void onSurfaceSizeChanged(int width, int height) {
    }

    @Override
    public void onVolumeChanged(float volume) {
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int rotation, float ratio) {
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // playWhenReady and playbackState are not read; the status applied is the one the view
        // already holds, so any change has to be stored on the view before this callback.
        playerView.applyPlaybackStatus(playerView.playbackStatus);
        // The control view is refreshed after the status, from the view's own controlState.
        playerView.controlView.updateState(playerView.controlState);
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {

    }

    @Override
    public void onDeviceDetailsChanged(device.DeviceDetails details) {

    }

    /**
     * onLoadingChanged and onIsLoadingChanged both exist on the interface, and both are no-ops
     * here.
     */
    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }
    @Override
    public void onSeekProcessed() {

    }
    @Override
    public void onCues(List cues) {

    }
}
