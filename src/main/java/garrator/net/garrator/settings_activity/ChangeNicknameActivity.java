/*
 * Lets the user choose a new nickname and save it to the server. The edit field is looked up
 * before initActionBar, then prefilled from the first entry of UserInfoConstants.username. If
 * user_id is 0, a user-info request first reloads that cache. Submitting sends the field through
 * NicknamePutRequest. A response containing "status":false shows the duplicate message. Any other
 * response copies the nickname into the cache and closes the screen with the
 * incoming/exit_out_right transition, the same one used for both back paths.
 */
package garrator.net.garrator.settings_activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import garrator.net.garrator.Network.NetworkPutModel;
import garrator.net.garrator.Network.NetworkResponse;
import garrator.net.garrator.Network.NetworkResponseModel;
import garrator.net.garrator.Network.UserInfoResponse;
import garrator.net.garrator.Network.constants.UserInfoConstants;
import garrator.net.garrator.Network.request.NetworkPutRequest;
import garrator.net.garrator.Network.request.NicknamePutRequest;
import garrator.net.garrator.Network.userinfo_json.UserInfoJson;
import garrator.net.garrator.R;
import garrator.net.garrator.Utility;

public class ChangeNicknameActivity extends AppCompatActivity {

    /**
     * The view fields are plain references; mImageView and mTextView are reassigned to different
     * views during setup.
     */
    ActionBar mActionBar;
    View mCustomView;
    LayoutInflater mInflater;
    ImageView mImageView;
    TextView mTextView;
    EditText mEditText;
    InputMethodManager imm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_nickname);

        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The field is looked up before the action bar handlers that read mEditText are built.
        mEditText = (EditText) findViewById(R.id.new_nickname);
        initActionBar();

        // 0 acts as the "profile not loaded" marker. The fetch path fills the field only after the
        // response arrives, so until then the field shows the layout's own text.
        if (UserInfoConstants.user_id == 0) {
            // 정보 없으면 네트워크 연결해서 가져오기.
            UserInfoResponse userInfoResponse = new UserInfoResponse(getString(R.string.garrator_url) + getString(R.string.garrator_api_user));
            NetworkResponseModel.getInstance(getApplicationContext()).getNetworkData(userInfoResponse);
            userInfoResponse.setOnResultListener(new NetworkResponse.OnResultListener<UserInfoJson>() {
                @Override
                public void onSuccess(NetworkResponse request, UserInfoJson result) {
                    /* 성공적으로 결과를 전달받음*/
                    UserInfoConstants.destroyItemConstants();
                    // Clearing must come before loading; reversed, the fresh result would be
                    // discarded.
                    UserInfoConstants.setItemConstants(result);

                    // Looks up the same view id again. This gives the view already held, and it
                    // keeps the success callback independent of the earlier assignment.
                    mEditText = (EditText) findViewById(R.id.new_nickname);
                    // Uses entry 0 of the username list, so the loaded list must not be empty.
                    mEditText.setText(UserInfoConstants.username.get(0));
                }

                @Override
                public void onError(NetworkResponse request, int errorCode) {
                    /* 데이터 못받아옴 */
                    if (Utility.isNormal(ChangeNicknameActivity.this)) {
                    }
                }
            });
        }
        // 있으면 그대로 가져다 씀
        else {
            mEditText = (EditText) findViewById(R.id.new_nickname);
            mEditText.setText(UserInfoConstants.username.get(0));
        }

        mImageView = (ImageView) findViewById(R.id.delete_text);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here the keyboard is toggled before the text is cleared, the reverse of the
                // e-mail screen; the end state is the same empty field.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
                mEditText.setText("");
            }
        });
    }

    private void initActionBar() {
        mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);

        mInflater = LayoutInflater.from(this);
        mCustomView = mInflater.inflate(R.layout.actionbar_settings_change, null);

        mImageView = (ImageView) mCustomView.findViewById(R.id.back_btn);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is dismissed through mEditText's window token. This works because
                // the field was assigned before initActionBar was called.
                imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                finish();
                overridePendingTransition(R.anim.incoming, R.anim.exit_out_right);
            }
        });

        mTextView = (TextView) mCustomView.findViewById(R.id.title);
        // Title and submit share mTextView; after this the field is reassigned to the submit view.
        mTextView.setText(getString(R.string.change_nickname));

        mTextView = (TextView) mCustomView.findViewById(R.id.submit);
        mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty nickname is rejected locally with a toast, and nothing is sent.
                if (mEditText.getText().length() == 0) {
                    Toast.makeText(ChangeNicknameActivity.this, getString(R.string.please_input_nickname), Toast.LENGTH_SHORT).show();
                }
                else {
                    // URL is the base garrator_url string joined with the username-setting path;
                    // the second argument is the field text as typed.
                    NicknamePutRequest nicknamePutRequest = new NicknamePutRequest(getString(R.string.garrator_url) + getString(R.string.garrator_api_user_setting_username),
                            mEditText.getText().toString());
                    NetworkPutModel.getInstance(getApplicationContext()).getNetworkData(nicknamePutRequest);
                    nicknamePutRequest.setOnResultListener(new NetworkPutRequest.OnResultListener() {
                        @Override
                        public void onSuccess(NetworkPutRequest request, String result) {
                            /* 성공적으로 결과를 전달받음*/
                            // error1061 ~garrator{"status":false,"detail":{"error":"duplicated username"},"err_code":1061}
                            if (result.contains("\"status\":false")) {
                                // 닉네임 중복시
                                Toast.makeText(ChangeNicknameActivity.this, getString(R.string.duplicated_id), Toast.LENGTH_SHORT).show();
                            }
                            else {
                                // 변경된 닉네임을 로컬 정보에 반영
                                UserInfoConstants.username.set(0, mEditText.getText().toString());
                                // Runs only when the body lacks "status":false. The err_code is
                                // never read, so any false status shows duplicated_id, not just
                                // code 1061.
                                Toast.makeText(ChangeNicknameActivity.this, getString(R.string.save), Toast.LENGTH_SHORT).show();
                                finish();
                                overridePendingTransition(R.anim.incoming, R.anim.exit_out_right);
                            }
                        }

                        // Unlike the e-mail screen, this error toast has no Utility.isNormal check
                        // and always shows.
                        @Override
                        public void onError(NetworkPutRequest request, int errorCode) {
                            /* 데이터 못받아옴 */
                            Toast.makeText(ChangeNicknameActivity.this, "실패", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });

        // setCustomView attaches the view to the support Toolbar, which getParent relies on two
        // lines below.
        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setElevation(0);
        Toolbar parent = (Toolbar) mCustomView.getParent();
        // Zeroing both content insets removes the toolbar's default left and right padding around
        // the custom view.
        parent.setContentInsetsAbsolute(0, 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Placed after super.onBackPressed so the slide-out animation overrides the default one
        // for the finishing activity.
        overridePendingTransition(R.anim.incoming, R.anim.exit_out_right);
    }
}
