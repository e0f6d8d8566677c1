package garrator.net.garrator.main_activity;

import garrator.net.garrator.R;

/** Asks before a rating change that withdraws the title's recommendation. */
public class RemoveRatingDialog extends ConfirmDialog {
    @Override
    int message() {
        return R.string.main_remove_rating_message;
    }
}
