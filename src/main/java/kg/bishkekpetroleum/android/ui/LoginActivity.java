/*
 * Signs a user in. The click listener checks both fields and turns them into a Basic authorization
 * header, and signIn sends it while the form is disabled. A reply with at least one user stores
 * the response cookies and the first user, then finishes with RESULT_OK for the caller. Any other
 * reply or failure shows a toast and leaves the form usable. The register button opens
 * RegisterActivity, and its RESULT_OK is passed straight on.
 */
package kg.bishkekpetroleum.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import kg.bishkekpetroleum.android.R;
import kg.bishkekpetroleum.android.data.ApiService;
import kg.bishkekpetroleum.android.data.BpRestAdapter;
import kg.bishkekpetroleum.android.data.UserResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Signs in with login and password (Basic authorization), keeps the session cookie and saves the
 * returned user, then finishes with RESULT_OK. A registration that succeeds ends the login too.
 */
public class LoginActivity extends Activity {

    private static final int REQUEST_REGISTER = 1;

    private EditText mLogin;
    private EditText mPassword;
    private Button mSignIn;
    private ProgressBar mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        getActionBar().setDisplayHomeAsUpEnabled(true);

        mLogin = (EditText) findViewById(R.id.login);
        mPassword = (EditText) findViewById(R.id.password);
        mSignIn = (Button) findViewById(R.id.sign_in);
        mProgress = (ProgressBar) findViewById(R.id.progress_bar);

        mSignIn.setOnClickListener(mOnSignInListener);
        findViewById(R.id.register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(LoginActivity.this, RegisterActivity.class), REQUEST_REGISTER);
            }
        });
        // The progress bar shows only while a request runs; setUIEnabled switches it.
        mProgress.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RegisterActivity has already saved the new user.
        if (requestCode == REQUEST_REGISTER && resultCode == Activity.RESULT_OK) {
            // The caller sees the same RESULT_OK as after a normal sign-in.
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    private View.OnClickListener mOnSignInListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both fields must be non-empty before any request is made.
            if (TextUtils.isEmpty(mLogin.getText()) || TextUtils.isEmpty(mPassword.getText())) {
                Toast.makeText(LoginActivity.this, R.string.error_fill_all_fields, Toast.LENGTH_SHORT).show();
            } else {
                // The header value is Base64 of login:password without line breaks; for login a
                // and password b, a:b becomes YTpi, giving Basic YTpi.
                String credentials = mLogin.getText() + ":" + mPassword.getText();
                signIn("Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP));
            }
        }
    };

    private void setUIEnabled(boolean enabled) {
        mLogin.setEnabled(enabled);
        mPassword.setEnabled(enabled);
        mSignIn.setEnabled(enabled);
        // The progress bar is visible exactly while the inputs are disabled.
        mProgress.setVisibility(enabled ? View.GONE : View.VISIBLE);
    }

    private void signIn(String basicAuth) {
        ApiService service = BpRestAdapter.getAdapter().create(ApiService.class);
        // Inputs are disabled before the asynchronous call and re-enabled in both callbacks, so a
        // second sign-in cannot start while one is running.
        setUIEnabled(false);
        service.getUser(basicAuth, new Callback<UserResponse>() {
            @Override
            public void success(UserResponse userResponse, Response response) {
                setUIEnabled(true);
                // A reply with a missing or empty objects list counts as a failed sign-in.
                if (userResponse != null && userResponse.objects != null && userResponse.objects.size() > 0) {
                    // The cookies are stored before the user is saved and the screen closes, so
                    // the session from this response is kept for later requests.
                    BpRestAdapter.setCookies(BpRestAdapter.getCookieString(response));
                    // Only the first user in the list is saved, using the application context.
                    userResponse.objects.get(0).save(getApplication());
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(LoginActivity.this, R.string.error_message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                setUIEnabled(true);
                Toast.makeText(LoginActivity.this, R.string.error_message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
