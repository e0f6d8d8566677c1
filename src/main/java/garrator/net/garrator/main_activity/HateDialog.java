package garrator.net.garrator.main_activity;

import garrator.net.garrator.R;

/** Asks before marking a title as disliked. */
public class HateDialog extends ConfirmDialog {
    @Override
    int message() {
        return R.string.main_hate_message;
    }
}
