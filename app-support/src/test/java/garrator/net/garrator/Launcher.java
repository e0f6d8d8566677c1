/*
 * Opens the app as a user would. An optional token from the garrator.token property is written to
 * the login store first, then SplashActivity is built. Each activity it starts is built in turn
 * until no further start is queued. The last one built is the screen that is reported and drawn.
 */
package garrator.net.garrator;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import garrator.net.garrator.login_activity.SplashActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, with Robolectric as its host: starts the server stand-in on 127.0.0.1, builds
 * SplashActivity and the screens it opens, prints the one that shows with its visible text, and saves
 * a screenshot to target/screenshots/ (or ${build.dir}/screenshots/).
 * mvn -pl app-support test -Dtest=Launcher [-Dgarrator.token=test-token-0001]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher extends ServerTestBase {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String token = System.getProperty("garrator.token");
        // Without the property nothing is stored, so the start runs with no token.
        if (token != null) new SecurePreferences(app, "login", "SecretKey", true).put("token", token);
        Activity shown = start(SplashActivity.class, new Intent(app, SplashActivity.class));
        // getNextStartedActivity removes the intent it returns, so the loop ends once the last
        // activity built has started nothing. The settle after each build lets that activity's
        // requests land before the next check.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; settle())
            shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();

        View decor = shown.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        visibleText(decor, text);
        System.out.println("Showing " + shown.getClass().getName() + ":" + text);
        // The bitmap takes the decor view's laid-out size, and drawing the decor into it captures
        // the whole window.
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shot));
        // build.dir defaults to target. The file is named after the activity's simple name, so a
        // later run with the same final screen overwrites it.
        File png = new File(System.getProperty("build.dir", "target"), "screenshots/" + shown.getClass().getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot " + png.getAbsolutePath());
    }

    /**
     * Walks the views depth first and stops at any view that isn't VISIBLE, so text inside hidden
     * or gone containers is left out. Each TextView with text, buttons and edit fields included,
     * adds that text on a new indented line.
     */
    static void visibleText(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append("\n  ").append(((TextView) v).getText());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) visibleText(((ViewGroup) v).getChildAt(i), out);
    }
}
