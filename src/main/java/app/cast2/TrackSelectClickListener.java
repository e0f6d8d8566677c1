/*
 * Handles a click on the tracks chooser dialog: when tracks are available and the media client has
 * a session, it gathers the a values of the selected audio and text tracks plus active ids the
 * dialog does not list, sorts them, sends them with setActiveTrackIds and dismisses; otherwise it
 * only dismisses.
 */
package app.cast2;

import android.content.DialogInterface;

import com.google.android.gms.cast.MediaTrack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Objects;

public final class TrackSelectClickListener implements DialogInterface.OnClickListener {
    public final TrackAdapter audioAdapter;
    public final TracksChooserDialogFragment tracksDialog;
    public final TrackAdapter textAdapter;

    public TrackSelectClickListener(TracksChooserDialogFragment tracksDialog, TrackAdapter audioAdapter, TrackAdapter textAdapter) {
        this.tracksDialog = tracksDialog;
        this.audioAdapter = audioAdapter;
        this.textAdapter = textAdapter;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        if (!tracksDialog.tracksAvailable) {
            tracksDialog.dismissDialog();
            return;
        }
        // mediaClient must be set by this point; a null one throws NullPointerException.
        Objects.requireNonNull(tracksDialog.mediaClient, "null reference");
        if (tracksDialog.mediaClient.hasMediaSession()) {
            ArrayList selectedIds = new ArrayList();
            MediaTrack selectedAudioMediaTrack = this.audioAdapter.getSelectedTrack();
            // An audio selection whose a value is -1 is left out, while the text selection is
            // added whatever its value.
            if (selectedAudioMediaTrack != null && selectedAudioMediaTrack.a != -1) {
                selectedIds.add(Long.valueOf(selectedAudioMediaTrack.a));
            }
            MediaTrack selectedTextMediaTrack = this.textAdapter.getSelectedTrack();
            if (selectedTextMediaTrack != null) {
                selectedIds.add(Long.valueOf(selectedTextMediaTrack.a));
            }
            long[] activeIds = tracksDialog.activeTrackIds;
            if (activeIds != null && activeIds.length > 0) {
                // keep active tracks that the dialog does not list
                HashSet shownIds = new HashSet();
                for (MediaTrack track : tracksDialog.audioTracks) {
                    shownIds.add(track.a);
                }
                for (MediaTrack track : tracksDialog.textTracks) {
                    shownIds.add(track.a);
                }
                // Example: active ids {1, 7} where only 1 is listed in the dialog keeps 7, so that
                // track stays active alongside the new choices.
                for (long id : activeIds) {
                    Long trackId = Long.valueOf(id);
                    if (!shownIds.contains(trackId)) {
                        selectedIds.add(trackId);
                    }
                }
            }
            // Copied into a primitive array and sorted ascending, e.g. [5, 2, 9] becomes [2, 5,
            // 9]; duplicates are not removed.
            long[] sortedIds = new long[selectedIds.size()];
            for (int i = 0; i < selectedIds.size(); i++) {
                sortedIds[i] = ((Long) selectedIds.get(i)).longValue();
            }
            Arrays.sort(sortedIds);
            tracksDialog.mediaClient.setActiveTrackIds(sortedIds);
            tracksDialog.dismissDialog();
            return;
        }
        tracksDialog.dismissDialog();
    }
}
