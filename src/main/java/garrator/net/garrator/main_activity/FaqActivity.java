package garrator.net.garrator.main_activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import garrator.net.garrator.R;

/** Frequently asked questions, opened from the home screen's footer. */
public class FaqActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.main_faq);
        setContentView(R.layout.activity_faq);
    }
}
