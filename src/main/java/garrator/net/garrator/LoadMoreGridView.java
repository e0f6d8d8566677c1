package garrator.net.garrator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * LoadMoreGridView
 *
 * A GridView of the lists that load more; mFooterView is the shared "loading more" footer a grid sets
 * (none until one does), which lists detach before adding their own.
 */
public class LoadMoreGridView extends GridView {
    public static View mFooterView;

    public LoadMoreGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
