package garrator.net.garrator.main_activity;

import garrator.net.garrator.R;

/** Asks before reporting a recommendation comment. */
public class ReportDialog extends ConfirmDialog {
    @Override
    int message() {
        return R.string.main_report_message;
    }
}
