package garrator.net.garrator.details_activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import garrator.net.garrator.R;

/**
 * The full synopsis of one title (extras "summary" and "itemName"), opened from the info tab's
 * "view more".
 */
public class SummaryActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_summary);
        setTitle(getIntent().getStringExtra("itemName"));
        ((TextView) findViewById(R.id.summary)).setText(getIntent().getStringExtra("summary"));
    }
}
