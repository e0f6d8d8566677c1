/*
 * Negative-button handler for the tracks chooser: it cancels the fragment's stored dialog and
 * clears the field, so a later dismissDialog call finds nothing to cancel; a null field makes the
 * click a no-op.
 */
package app.cast2;

import android.content.DialogInterface;

public final class DismissDialogClickListener implements DialogInterface.OnClickListener {
    public final TracksChooserDialogFragment fragment;

    public DismissDialogClickListener(TracksChooserDialogFragment tracksChooserDialogFragment) {
        this.fragment = tracksChooserDialogFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        if (this.fragment.dialog != null) {
            this.fragment.dialog.cancel();
            this.fragment.dialog = null;
        }
    }
}
