package garrator.net.garrator;

import android.app.Activity;

import java.util.ArrayList;

/**
 * ActivityManager
 *
 * Keeps the main screens that are open, so that logging out can close them all at once.
 */
public class ActivityManager {
    private static final ActivityManager instance = new ActivityManager();
    private final ArrayList<Activity> activities = new ArrayList<>();

    public static ActivityManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.remove(activity);
        activities.add(activity);
    }

    public void finishAllActivity() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) activity.finish();
        }
        activities.clear();
    }
}
