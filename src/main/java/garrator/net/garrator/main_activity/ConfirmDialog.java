package garrator.net.garrator.main_activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import garrator.net.garrator.R;

/**
 * A yes/no question. Callers show it, then register a dismiss listener and read confirm, which is
 * true only when the user answered yes in the current showing.
 */
public abstract class ConfirmDialog extends DialogFragment {
    public boolean confirm;
    private DialogInterface.OnDismissListener onDismissListener;

    abstract int message();

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        confirm = false;
        return new AlertDialog.Builder(getActivity()).setMessage(message())
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        confirm = true;
                    }
                })
                .setNegativeButton(R.string.cancel, null).create();
    }

    /** Runs for every way the dialog closes; the listener tells the answers apart by confirm. */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) onDismissListener.onDismiss(dialog);
    }
}
