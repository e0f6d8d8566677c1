/*
 * Keeps one track row's title and radio button so TrackAdapter can reuse the row without finding
 * its views again.
 */
package app.cast2;

import android.widget.RadioButton;
import android.widget.TextView;

public final class TrackViewHolder {
    public final TextView title;
    public final RadioButton radioButton;

    // 생성자
    public TrackViewHolder(TextView title, RadioButton radioButton) {
        this.title = title;
        this.radioButton = radioButton;
    }
}
