/*
 * Keeps a CastSeekBar in step with a remote media session. It listens for progress and status
 * updates, enables the bar only while a session plays non-ad content, copies positions from a
 * StreamPositionInfo, places ad-break markers and shows ad-clip progress. When a session starts it
 * registers as a progress listener; when the session ends it unregisters and clears the inherited
 * mediaClient. Every entry point runs refresh or its two halves, updateSeekBarState and
 * updateProgressRange, and each of these reads mediaClient afresh.
 */
package app.protobuf;

import com.google.android.gms.cast.AdBreakClipInfo;
import com.google.android.gms.cast.AdBreakInfo;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.media.widget.CastSeekBar;

import app.cast.CastSession;
import app.cast2.RemoteMediaClient;
import app.castseek.AdBreakMarker;
import app.castseek.AdClipProgress;
import app.castseek.SeekBarState;
import app.castui.SeekBarChangeListener;
import app.castui.UiController;
import app.stream.StreamPositionInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class SeekBarProgressUpdater extends UiController implements RemoteMediaClient.ProgressListener {
    public final CastSeekBar seekBar;
    /**
     * Passed to addProgressListener together with this listener when a session connects.
     */
    public final long streamStartOffset;
    /**
     * Source of every progress, maximum, stream-start and seekable value written to the bar.
     */
    public final StreamPositionInfo streamProgressInfo;

    public SeekBarProgressUpdater(CastSeekBar castseekbar, long streamStartOffset, StreamPositionInfo streamProgressInfo) {
        this.seekBar = castseekbar;
        this.streamStartOffset = streamStartOffset;
        this.streamProgressInfo = streamProgressInfo;
        // Runs refresh so that state, markers and ad progress are set before any session event
        // arrives.
        refresh();
    }

    @Override
    public final void onProgressUpdated(long progressMs, long durationMs) {
        // Progress ticks update position and ad-clip progress, but only refresh rebuilds ad-break
        // markers.
        updateSeekBarState();
        updateProgressRange();
    }

    @Override
    public final void onMediaStatusUpdated() {
        refresh();
    }

    @Override
    public final void onSessionConnected(CastSession castSession) {
        // The superclass handler runs before mediaClient is read. A null client skips registering
        // the listener, but refresh still runs.
        super.onSessionConnected(castSession);
        RemoteMediaClient remoteMediaClient = mediaClient;
        if (remoteMediaClient != null) {
            remoteMediaClient.addProgressListener(this, streamStartOffset);
        }
        refresh();
    }

    @Override
    public final void onSessionEnded() {
        // Unregisters before clearing mediaClient. The final refresh then sees no client, so it
        // disables the bar and passes null to seekBar.a and seekBar.f.
        RemoteMediaClient remoteMediaClient = mediaClient;
        if (remoteMediaClient != null) {
            remoteMediaClient.removeProgressListener(this);
        }
        mediaClient = null;
        refresh();
    }

    /**
     * While an ad plays, stores an AdClipProgress with clamped position and duration in seekBar.f;
     * otherwise it sets seekBar.f to null. Both paths request a redraw.
     */
    public final void updateProgressRange() {
        RemoteMediaClient remoteMediaClient = mediaClient;
        if (remoteMediaClient != null && remoteMediaClient.isPlayingAd()) {
            int streamPosition = (int) remoteMediaClient.getAdClipPosition();
            MediaStatus mediaStatus = remoteMediaClient.getMediaStatus();
            AdBreakClipInfo adBreakClipInfo = null;
            if (mediaStatus != null) {
                adBreakClipInfo = mediaStatus.getCurrentAdBreakClip();
            }

            // With no current clip, the duration falls back to the raw position.
            int streamDuration = adBreakClipInfo != null ? (int) adBreakClipInfo.d : streamPosition;
            // Position below 0 becomes 0, negative duration becomes 1, and duration grows to at
            // least the position. Example: position -5 with no clip gives duration -5, which ends
            // as position 0 and duration 1; position 3000 with duration 2000 ends with duration
            // 3000.
            if (streamPosition < 0) streamPosition = 0;
            if (streamDuration < 0) streamDuration = 1;
            if (streamPosition > streamDuration) streamDuration = streamPosition;
            seekBar.f = new AdClipProgress(streamPosition, streamDuration);
            seekBar.postInvalidate();
        } else {
            seekBar.f = null;
            seekBar.postInvalidate();
        }
    }

    /**
     * Builds a SeekBarState from streamProgressInfo and pushes it to the bar only when seekBar.b
     * is false. The enabled flag is set in either case.
     */
    public final void updateSeekBarState() {
        RemoteMediaClient remoteMediaClient = mediaClient;
        boolean enabled = remoteMediaClient != null && remoteMediaClient.hasMediaSession() && !remoteMediaClient.isPlayingAd();
        seekBar.setEnabled(enabled);

        SeekBarState progressInfo = new SeekBarState();
        progressInfo.progress = streamProgressInfo.getProgress();
        progressInfo.maxProgress = streamProgressInfo.getMaxProgress();
        // Stores the negated stream start, so a stream starting at 5000 gives startOffset -5000.
        progressInfo.startOffset = (int) -streamProgressInfo.getStreamStart();

        RemoteMediaClient rmc = mediaClient;
        boolean seekableRange = false;
        // When the session is not live-seekable, seekableStart and seekableEnd both fall back to
        // the current progress, which collapses the range to one point, and seekableRangeEnabled
        // stays false.
        if (rmc != null && rmc.hasMediaSession() && rmc.isLiveSeekable()) {
            progressInfo.seekableStart = streamProgressInfo.getSeekableStart();
        } else {
            progressInfo.seekableStart = streamProgressInfo.getProgress();
        }

        RemoteMediaClient rmc2 = mediaClient;
        if (rmc2 != null && rmc2.hasMediaSession() && rmc2.isLiveSeekable()) {
            progressInfo.seekableEnd = streamProgressInfo.getSeekableEnd();
        } else {
            progressInfo.seekableEnd = streamProgressInfo.getProgress();
        }

        RemoteMediaClient rmc3 = mediaClient;
        if (rmc3 != null && rmc3.hasMediaSession() && rmc3.isLiveSeekable()) {
            seekableRange = true;
        }
        progressInfo.seekableRangeEnabled = seekableRange;

        if (!seekBar.b) {
            seekBar.a = progressInfo;
            seekBar.d = null;
            // Notifies the listener, if one is set, with the bar's current progress.
            SeekBarChangeListener listener = seekBar.s;
            if (listener != null) {
                listener.onProgressChanged(seekBar, seekBar.getProgress(), false);
            }
            seekBar.postInvalidate();
        }
    }

    /**
     * Updates the seek state first, then rebuilds ad-break markers, then updates ad-clip progress.
     * Markers reach seekBar.a only when a session has media info and is not a live stream;
     * otherwise null is passed.
     */
    public final void refresh() {
        updateSeekBarState();
        RemoteMediaClient remoteMediaClient = mediaClient;
        if (remoteMediaClient == null) {
            seekBar.a(null);
        } else {
            MediaInfo mediaInfo = remoteMediaClient.getMediaInfo();
            if (mediaClient.hasMediaSession() && !mediaClient.isLiveStream() && mediaInfo != null) {
                CastSeekBar seekBar = this.seekBar;
                List adBreaksList = mediaInfo.I;
                // A null mediaInfo.I passes null to seekBar.a, while an empty list passes an empty
                // ArrayList.
                List unmodifiableAdBreaks = adBreaksList == null ? null : Collections.unmodifiableList(adBreaksList);
                ArrayList<AdBreakMarker> arraylist = null;
                if (unmodifiableAdBreaks != null) {
                    arraylist = new ArrayList();
                    Iterator iterator = unmodifiableAdBreaks.iterator();
                    while (iterator.hasNext()) {
                        AdBreakInfo adBreak = (AdBreakInfo) iterator.next();
                        if (adBreak != null) {
                            long startTime = adBreak.a;
                            int x;
                            // A start time of -1000 puts the marker at max progress. Other start
                            // times are shifted by the stream start and capped at max progress:
                            // start 30000, stream start 5000 and max 60000 give 25000.
                            if (startTime == -1000L) {
                                x = streamProgressInfo.getMaxProgress();
                            } else {
                                x = Math.min((int) (startTime - streamProgressInfo.getStreamStart()), streamProgressInfo.getMaxProgress());
                            }
                            // Null entries are skipped, and markers that land before 0 are
                            // dropped; for example, start 2000 with stream start 5000 gives -3000.
                            if (x >= 0) {
                                arraylist.add(new AdBreakMarker(x, (int) adBreak.d, adBreak.t));
                            }
                        }
                    }
                }
                seekBar.a(arraylist);
            } else {
                seekBar.a(null);
            }
        }
        updateProgressRange();
    }
}
