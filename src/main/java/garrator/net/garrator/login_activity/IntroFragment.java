/*
 * Shows the intro screen, sets the NanumPen font from assets on its body text, and swaps itself
 * for LoginFragment in the activity's content_frame when the start label is tapped.
 */
package garrator.net.garrator.login_activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import garrator.net.garrator.R;
import garrator.net.garrator.Utility;

public class IntroFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_intro, container, false);

        TextView textView = (TextView)v.findViewById(R.id.start);
        TextView mentView = (TextView)v.findViewById(R.id.ment_intro_body);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The swap only happens when Utility.isNormal approves the activity; otherwise the
                // tap does nothing.
                if (Utility.isNormal(getActivity())) {
                    LoginFragment fragment = new LoginFragment();

                    getFragmentManager().beginTransaction()
                            .replace(R.id.content_frame, fragment)
                            .commitAllowingStateLoss();    // 프래그먼트는 예외처리해야한다.
                }
            }
        });

        // The typeface is loaded from assets again on each view creation.
        Typeface nanumPen = Typeface.createFromAsset(getActivity().getAssets(), "NanumPen-Regular.ttf");
        mentView.setTypeface(nanumPen);

        return v;
    }
}
