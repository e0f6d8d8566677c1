/*
 * Dialog for picking text and audio tracks of the current cast media. onCreate reads the connected
 * session's RemoteMediaClient, splits the media's tracks into audio and text lists and records the
 * active ids. onCreateDialog builds a tabbed view with one adapter per list, preselecting the
 * active entry, and hands both adapters to TrackSelectClickListener. The dialog is kept in a field
 * that dismissDialog and DismissDialogClickListener cancel and clear.
 */
package app.cast2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.MediaTrack;

import app.cast.CastContext;
import app.cast.CastSession;

import java.util.ArrayList;
import java.util.List;

import garrator.net.garrator.R;

public class TracksChooserDialogFragment extends DialogFragment {
    public List<MediaTrack> audioTracks;
    public long[] activeTrackIds;
    public Dialog dialog;
    public RemoteMediaClient mediaClient;
    public boolean tracksAvailable;
    public List<MediaTrack> textTracks;

    @Deprecated
    public TracksChooserDialogFragment() {
    }

    /**
     * Returns the first list position whose field a equals any of trackIds, or defaultIndex when
     * either input is null or nothing matches. For a values [-1, 5, 7] and ids [7, 5] it returns
     * 1.
     */
    public static int findActiveTrackIndex(List<MediaTrack> list, long[] trackIds, int defaultIndex) {
        long id;
        if (trackIds != null && list != null) {
            for (int index = 0; index < list.size(); index++) {
                for (long trackId : trackIds) {
                    id = list.get(index).a;
                    if (trackId == id) {
                        return index;
                    }
                }
            }
        }
        return defaultIndex;
    }

    /**
     * Keeps list order and includes every track whose field b equals type; an empty list yields an
     * empty result and a null list throws NullPointerException.
     */
    public static ArrayList<MediaTrack> filterTracksByType(List<MediaTrack> list, int type) {
        ArrayList<MediaTrack> arrayList = new ArrayList<>();
        for (MediaTrack mediaTrack : list) {
            if (mediaTrack.b == type) {
                arrayList.add(mediaTrack);
            }
        }
        return arrayList;
    }

    public final void dismissDialog() {
        if (this.dialog != null) {
            this.dialog.cancel();
            this.dialog = null;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Defaults are set before any early return, so onCreateDialog always gets non-null lists
        // and an empty id array, even when tracksAvailable ends up false.
        this.tracksAvailable = true;
        this.audioTracks = new ArrayList();
        this.textTracks = new ArrayList();
        this.activeTrackIds = new long[0];
        CastSession session = CastContext.getInstance(getContext()).getSessionManager().getCurrentCastSession();
        if (session == null || !session.isConnected()) {
            this.tracksAvailable = false;
        } else {
            this.mediaClient = session.getRemoteMediaClient();
            RemoteMediaClient remoteMediaClient = this.mediaClient;
            if (remoteMediaClient == null || !remoteMediaClient.hasMediaSession() || this.mediaClient.getMediaInfo() == null) {
                this.tracksAvailable = false;
            } else {
                RemoteMediaClient currentClient = this.mediaClient;
                MediaStatus status = currentClient.getMediaStatus();
                // With no status the empty array stays, so no track matches and both default
                // indices apply.
                if (status != null) {
                    this.activeTrackIds = status.K;
                }
                MediaInfo info = currentClient.getMediaInfo();
                if (info == null) {
                    this.tracksAvailable = false;
                    return;
                }
                List<MediaTrack> list = info.s;
                if (list == null) {
                    this.tracksAvailable = false;
                    return;
                }
                // Type 2 fills the audio list and type 1 the text list; tracks of other types are
                // dropped.
                this.audioTracks = filterTracksByType(list, 2);
                this.textTracks = filterTracksByType(list, 1);
                // Because the extra entry sits at position 0, the text default index 0 in
                // onCreateDialog selects it when no active id matches a text track; it is added
                // only when real text tracks exist.
                if (!this.textTracks.isEmpty()) {
                    List<MediaTrack> tracks = this.textTracks;
                    String string = getActivity().getString(R.string.cast_tracks_chooser_dialog_none);
                    // Entry for switching text tracks off
                    tracks.add(0, new MediaTrack(-1L, 1, "", null, string, null, 2, null, null));
                }
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // With activeTrackIds empty, textIndex is 0, the added entry, and audioIndex is -1.
        int textIndex = findActiveTrackIndex(this.textTracks, this.activeTrackIds, 0);
        int audioIndex = findActiveTrackIndex(this.audioTracks, this.activeTrackIds, -1);
        TrackAdapter textAdapter = new TrackAdapter(getActivity(), this.textTracks, textIndex);
        TrackAdapter audioAdapter = new TrackAdapter(getActivity(), this.audioTracks, audioIndex);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.cast_tracks_chooser_dialog_layout, null);
        ListView textListView = (ListView) view.findViewById(R.id.text_list_view);
        ListView audioListView = (ListView) view.findViewById(R.id.audio_list_view);
        TabHost tabHost = (TabHost) view.findViewById(R.id.tab_host);
        tabHost.setup();
        // Visibility 4 is View.INVISIBLE; with no text entries the list is hidden and no subtitles
        // tab is added.
        if (textAdapter.getCount() == 0) {
            textListView.setVisibility(4);
        } else {
            textListView.setAdapter(textAdapter);
            TabHost.TabSpec textTab = tabHost.newTabSpec("textTab");
            textTab.setContent(R.id.text_list_view);
            textTab.setIndicator(getActivity().getString(R.string.cast_tracks_chooser_dialog_subtitles));
            tabHost.addTab(textTab);
        }
        // Unlike text, the audio tab needs at least two entries, since a lone audio track leaves
        // nothing to choose.
        if (audioAdapter.getCount() <= 1) {
            audioListView.setVisibility(4);
        } else {
            audioListView.setAdapter(audioAdapter);
            TabHost.TabSpec audioTab = tabHost.newTabSpec("audioTab");
            audioTab.setContent(R.id.audio_list_view);
            audioTab.setIndicator(getActivity().getString(R.string.cast_tracks_chooser_dialog_audio));
            tabHost.addTab(audioTab);
        }
        builder.setView(view).setPositiveButton(getActivity().getString(R.string.cast_tracks_chooser_dialog_ok), new TrackSelectClickListener(this, textAdapter, audioAdapter)).setNegativeButton(R.string.cast_tracks_chooser_dialog_cancel, new DismissDialogClickListener(this));
        // Any dialog from an earlier onCreateDialog call is cancelled before the field is
        // replaced, so only the newest dialog is tracked.
        dismissDialog();
        this.dialog = builder.create();
        return this.dialog;
    }

    @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();
        // For a retained fragment, the dialog's dismiss message is cleared before the view is
        // destroyed, so tearing down the view does not deliver that stored message.
        if (dialog != null && getRetainInstance()) {
            dialog.setDismissMessage(null);
        }
        super.onDestroyView();
    }
}
