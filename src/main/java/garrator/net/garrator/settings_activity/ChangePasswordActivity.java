/*
 * Collects the old password and two more password entries, then submits all three to the server.
 * onCreate sets up the action bar, refreshes UserInfoConstants when user_id is 0, and binds the
 * three edit fields, each with a clear icon. Submit requires all three fields to be non-empty,
 * checked in the order old, new, re, before sending PasswordPutRequest. The response is read as
 * raw text. A "status":false body is mapped to one of three messages by matching phrases. Any
 * other body counts as success and closes the screen with the shared incoming/exit_out_right
 * transition.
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
import garrator.net.garrator.Network.request.PasswordPutRequest;
import garrator.net.garrator.Network.userinfo_json.UserInfoJson;
import garrator.net.garrator.R;
import garrator.net.garrator.Utility;

public class ChangePasswordActivity extends AppCompatActivity {

    ActionBar mActionBar;
    View mCustomView;
    LayoutInflater mInflater;
    ImageView mImageView;
    TextView mTextView;
    /**
     * Bound in onCreate after initActionBar. The action bar handlers read them only on click, when
     * they are already set.
     */
    EditText editTextOld, editTextNew, editTextRe;
    InputMethodManager imm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Called before the three fields are looked up. This is fine because nothing in
        // initActionBar touches them until a button is pressed.
        initActionBar();

        // Nothing on this screen reads the fetched profile; this branch only reloads the shared
        // UserInfoConstants cache when user_id is 0.
        if (UserInfoConstants.user_id == 0) {
            // 정보 없으면 네트워크 연결해서 가져오기.
            UserInfoResponse userInfoResponse = new UserInfoResponse(getString(R.string.garrator_url) + getString(R.string.garrator_api_user));
            NetworkResponseModel.getInstance(getApplicationContext()).getNetworkData(userInfoResponse);
            userInfoResponse.setOnResultListener(new NetworkResponse.OnResultListener<UserInfoJson>() {
                @Override
                public void onSuccess(NetworkResponse request, UserInfoJson result) {
                    /* 성공적으로 결과를 전달받음*/
                    UserInfoConstants.destroyItemConstants();
                    // destroyItemConstants has to come first; in the other order the loaded result
                    // would be erased.
                    UserInfoConstants.setItemConstants(result);
                }

                @Override
                public void onError(NetworkResponse request, int errorCode) {
                    /* 데이터 못받아옴 */
                    if (Utility.isNormal(ChangePasswordActivity.this)) {
                    }
                }
            });
        }

        editTextOld = (EditText) findViewById(R.id.old_password);
        editTextNew = (EditText) findViewById(R.id.new_password);
        editTextRe = (EditText) findViewById(R.id.re_password);

        // mImageView is reassigned three times here. Each listener is bound to its own view and
        // captures its own edit field, so reusing the field does not mix them up.
        mImageView = (ImageView) findViewById(R.id.delete_old);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editTextOld.setText("");
                // The text is cleared before the soft keyboard is toggled, the same order as in
                // the other two clear icons.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
            }
        });

        mImageView = (ImageView) findViewById(R.id.delete_new);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editTextNew.setText("");
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);

            }
        });

        mImageView = (ImageView) findViewById(R.id.delete_re);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editTextRe.setText("");
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
            }
        });
    }

    private void initActionBar() {
        mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);

        mInflater = LayoutInflater.from(this);
        mCustomView = mInflater.inflate(R.layout.actionbar_settings_change, null);

        // The title is set before mTextView is reassigned to the submit view further down.
        mTextView = (TextView) mCustomView.findViewById(R.id.title);
        mTextView.setText(getString(R.string.change_password));

        mImageView = (ImageView) mCustomView.findViewById(R.id.back_btn);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard through each of the three window tokens in turn before
                // finishing, whichever field currently holds focus.
                imm.hideSoftInputFromWindow(editTextOld.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(editTextNew.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(editTextRe.getWindowToken(), 0);
                finish();
                overridePendingTransition(R.anim.incoming, R.anim.exit_out_right);
            }
        });

        mTextView = (TextView) mCustomView.findViewById(R.id.submit);
        mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first empty field stops the check. For example, with old filled, new empty
                // and re empty, only please_input_new_password is shown and no request is sent.
                if (editTextOld.getText().length() == 0) {
                    Toast.makeText(ChangePasswordActivity.this, getString(R.string.please_input_old_password), Toast.LENGTH_SHORT).show();
                }
                else if (editTextNew.getText().length() == 0) {
                    Toast.makeText(ChangePasswordActivity.this, getString(R.string.please_input_new_password), Toast.LENGTH_SHORT).show();
                }
                else if (editTextRe.getText().length() == 0) {
                    Toast.makeText(ChangePasswordActivity.this, getString(R.string.please_input_re_password), Toast.LENGTH_SHORT).show();
                }
                else {
                    // The URL is the base garrator_url string joined with the password-setting
                    // path. The three texts are passed as typed, in the order old, new, re.
                    PasswordPutRequest passwordPutRequest = new PasswordPutRequest(getString(R.string.garrator_url) + getString(R.string.garrator_api_user_setting_password),
                            editTextOld.getText().toString(), editTextNew.getText().toString(), editTextRe.getText().toString());
                    NetworkPutModel.getInstance(getApplicationContext()).getNetworkData(passwordPutRequest);
                    passwordPutRequest.setOnResultListener(new NetworkPutRequest.OnResultListener() {
                        @Override
                        public void onSuccess(NetworkPutRequest request, String result) {
                            /* 성공적으로 결과를 전달받음*/
                            if (result.contains("\"status\":false")) {
                                // The phrases are tested in order and the first match wins. If
                                // status is false but none of the three phrases appears, no toast
                                // is shown and the screen stays open.
                                if (result.contains("old password incorrect")) {
                                    Toast.makeText(ChangePasswordActivity.this, getString(R.string.incorrect_old_password), Toast.LENGTH_SHORT).show();
                                }
                                else if (result.contains("new password not modified")) {
                                    Toast.makeText(ChangePasswordActivity.this, getString(R.string.password_not_modified), Toast.LENGTH_SHORT).show();
                                }
                                else if (result.contains("new password incorrect")) {
                                    Toast.makeText(ChangePasswordActivity.this, getString(R.string.incorrect_new_password), Toast.LENGTH_SHORT).show();
                                }
                            }
                            else {
                                //result any~ V{"status":true,"err_code":0}
                                Toast.makeText(ChangePasswordActivity.this, getString(R.string.save), Toast.LENGTH_SHORT).show();
                                // Any body without "status":false, such as
                                // {"status":true,"err_code":0}, is treated as saved. Unlike the
                                // other two screens, no cached value is updated.
                                finish();
                                overridePendingTransition(R.anim.incoming, R.anim.exit_out_right);
                            }
                        }

                        // This error toast always shows; there is no Utility.isNormal check.
                        @Override
                        public void onError(NetworkPutRequest request, int errorCode) {
                            /* 데이터 못받아옴 */
                            Toast.makeText(ChangePasswordActivity.this, "실패", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });

        // setCustomView attaches the inflated view, which gives it the Toolbar parent that is
        // fetched two lines down.
        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setElevation(0);
        Toolbar parent = (Toolbar) mCustomView.getParent();
        // Removes the toolbar's default content insets so the custom layout fills its full width.
        parent.setContentInsetsAbsolute(0, 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Runs after super.onBackPressed has finished the activity, replacing the default exit
        // animation with the slide-out shared by every close path.
        overridePendingTransition(R.anim.incoming, R.anim.exit_out_right);
    }
}
