package garrator.net.garrator.main_activity;

import garrator.net.garrator.R;

/** Asks before deleting one's own comment. */
public class RemoveDialog extends ConfirmDialog {
    @Override
    int message() {
        return R.string.main_remove_message;
    }
}
