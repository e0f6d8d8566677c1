/*
 * Holds an activity and its media route button, both rejected if null, plus a public ready flag
 * (initially false) and a controller (initially null).
 */
package app.cast;

import android.app.Activity;
import android.view.View;

import java.util.Objects;

public class CastButtonBinder {
    public final Activity activity;
    public final View button;
    public boolean ready;
    public Object controller;

    public CastButtonBinder(Activity activity, androidx.mediarouter.app.MediaRouteButton button) {
        this.activity = Objects.requireNonNull(activity, "null reference");
        this.button = Objects.requireNonNull(button, "null reference");
    }
}
