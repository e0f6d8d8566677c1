package garrator.net.garrator.login_activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import garrator.net.garrator.R;

/**
 * Sign-in screen that IntroFragment's start button shows. Google sign-in runs in GoogleLoginActivity,
 * which comes back to IntroActivity when it is cancelled, so the intro is closed here.
 */
public class LoginFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_login, container, false);
        v.findViewById(R.id.login_google).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), GoogleLoginActivity.class));
                getActivity().finish();
            }
        });
        return v;
    }
}
