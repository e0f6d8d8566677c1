/*
 * Hosts the sign-in start screen, placing IntroFragment into content_frame on first creation only;
 * after recreation the restored fragment is kept.
 */
package garrator.net.garrator.login_activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import garrator.net.garrator.R;

public class IntroActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
        if (savedInstanceState != null) {
            return;
        }
        IntroFragment fragment = new IntroFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment)
                .commitAllowingStateLoss();
    }
}
