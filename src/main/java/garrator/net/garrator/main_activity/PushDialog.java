package garrator.net.garrator.main_activity;

import garrator.net.garrator.R;

/** Asks whether to receive push notifications (first launch of the home screen). */
public class PushDialog extends ConfirmDialog {
    @Override
    int message() {
        return R.string.main_push_message;
    }
}
