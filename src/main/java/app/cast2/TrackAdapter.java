/*
 * List adapter that shows media tracks as rows with a title and radio button and keeps one
 * selected position. getView reuses rows through a TrackViewHolder held in the view tag and stores
 * each row's position on its radio button; onClick reads that position back, makes it the
 * selection and redraws the list.
 */
package app.cast2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.gms.cast.MediaTrack;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import garrator.net.garrator.R;

public final class TrackAdapter extends ArrayAdapter<MediaTrack> implements View.OnClickListener {
    public final Context context;
    /**
     * Not checked against the list size; any value outside 0 to count-1 makes getSelectedTrack
     * return null and leaves every radio unchecked.
     */
    public int selectedPosition;

    public TrackAdapter(Context context, List<MediaTrack> tracks, int selectedPosition) {
        // A null track list is swapped for an empty one so the adapter can still be created.
        super(context, R.layout.cast_tracks_chooser_dialog_row_layout, tracks == null ? new ArrayList<>() : tracks);
        this.context = context;
        this.selectedPosition = selectedPosition;
    }

    public final MediaTrack getSelectedTrack() {
        if (selectedPosition < 0 || selectedPosition >= getCount()) {
            return null;
        }
        return getItem(selectedPosition);
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        TrackViewHolder trackViewHolder;
        if (view == null) {
            Object systemService = context.getSystemService("layout_inflater");
            Objects.requireNonNull(systemService, "null reference");
            view = ((LayoutInflater) systemService).inflate(R.layout.cast_tracks_chooser_dialog_row_layout, parent, false);
            trackViewHolder = new TrackViewHolder((TextView) view.findViewById(com.appsflyer.R.id_2.text),
                    (RadioButton) view.findViewById(com.appsflyer.R.id_2.radio));
            view.setTag(trackViewHolder);
        } else {
            trackViewHolder = (TrackViewHolder) view.getTag();
            Objects.requireNonNull(trackViewHolder, "null reference");
        }
        // The row position is kept on the radio button so onClick can recover which row a recycled
        // view now shows.
        trackViewHolder.radioButton.setTag(position);
        trackViewHolder.radioButton.setChecked(selectedPosition == position);
        view.setOnClickListener(this);
        MediaTrack item = getItem(position);
        Objects.requireNonNull(item, "null reference");
        String str = item.o;
        // s is parsed as a language tag only when non-empty; a null or empty s gives no locale.
        Locale locale = TextUtils.isEmpty(item.s) ? null : Locale.forLanguageTag(item.s);
        // Fallback when o is empty: the closed-captions label if t is 2, else the locale's display
        // language, else a numbered default, e.g. position 0 shows as track number 1.
        if (TextUtils.isEmpty(str)) {
            if (item.t == 2) {
                str = context.getString(R.string.cast_tracks_chooser_dialog_closed_captions);
            } else if (locale != null) {
                str = locale.getDisplayLanguage();
                if (TextUtils.isEmpty(str)) {
                    str = context.getString(R.string.cast_tracks_chooser_dialog_default_track_name, Integer.valueOf(position + 1));
                }
            } else {
                str = context.getString(R.string.cast_tracks_chooser_dialog_default_track_name, Integer.valueOf(position + 1));
            }
        }
        trackViewHolder.title.setText(str);
        return view;
    }

    @Override
    public final void onClick(View view) {
        TrackViewHolder trackViewHolder = (TrackViewHolder) view.getTag();
        Objects.requireNonNull(trackViewHolder, "null reference");
        Object tag = trackViewHolder.radioButton.getTag();
        Objects.requireNonNull(tag, "null reference");
        selectedPosition = ((Integer) tag).intValue();
        notifyDataSetChanged();
    }
}
