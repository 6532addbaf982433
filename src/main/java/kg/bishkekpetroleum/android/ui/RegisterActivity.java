/*
 * Collects a full name, login and password, checks that none is empty and sends them as a User
 * through Retrofit's ApiService.registerUser. While the request runs, setUIEnabled(false) locks
 * the form and shows the progress bar, and both callbacks unlock it again. A non-null user in the
 * reply is saved and the activity finishes with RESULT_OK. A null reply or a network error shows a
 * toast and leaves the form filled for another try.
 */
package kg.bishkekpetroleum.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import kg.bishkekpetroleum.android.R;
import kg.bishkekpetroleum.android.Settings;
import kg.bishkekpetroleum.android.data.ApiService;
import kg.bishkekpetroleum.android.data.User;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RegisterActivity extends Activity {

    private static final String TAG = "REGISTER";

    private EditText mFullName;
    private EditText mLogin;
    private EditText mPassword;
    private Button mRegister;
    private ProgressBar mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        getActionBar().setDisplayHomeAsUpEnabled(true);

        mFullName = (EditText) findViewById(R.id.full_name);
        mLogin = (EditText) findViewById(R.id.login);
        mPassword = (EditText) findViewById(R.id.password);
        mRegister = (Button) findViewById(R.id.register);
        mProgress = (ProgressBar) findViewById(R.id.progress_bar);

        // mOnRegisterListener is a field initializer, so it is already set when the activity is
        // constructed, even though it is declared below onCreate.
        mRegister.setOnClickListener(mOnRegisterListener);
        // The progress bar stays hidden until a request starts.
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

    private View.OnClickListener mOnRegisterListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Validation only checks that each field is non-empty. A field holding just spaces,
            // such as " ", counts as filled and is sent as typed.
            final boolean isFullNameCorrect = !TextUtils.isEmpty(mFullName.getText());
            final boolean isLoginCorrect = !TextUtils.isEmpty(mLogin.getText());
            final boolean isPasswordCorrect = !TextUtils.isEmpty(mPassword.getText());

            if (isFullNameCorrect && isLoginCorrect && isPasswordCorrect) {
                Log.d(TAG, "Everything is okay, register");

                final User u = new User();
                u.login = mLogin.getText().toString();
                u.full_name = mFullName.getText().toString();
                u.password = mPassword.getText().toString();
                createUser(u);
            } else {
                Toast.makeText(RegisterActivity.this, R.string.error_fill_all_fields, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Disabling every input and the button while a request is in flight keeps a second tap from
     * starting a parallel registration. The progress bar is visible exactly when the inputs are
     * disabled.
     */
    private void setUIEnabled(boolean enabled) {
        mFullName.setEnabled(enabled);
        mLogin.setEnabled(enabled);
        mPassword.setEnabled(enabled);
        mRegister.setEnabled(enabled);
        mProgress.setVisibility(enabled ? View.GONE : View.VISIBLE);
    }

    private void createUser(User user) {
        // request bodies carry the password, so they are not logged
        final RestAdapter restAdapter = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .setEndpoint(Settings.URL_API)
                .build();

        final ApiService service = restAdapter.create(ApiService.class);
        // The form is locked before the request is enqueued, so there is no window in which the
        // button can be tapped again.
        setUIEnabled(false);
        // Retrofit 1 delivers Callback methods on Android's main thread, which is why both
        // branches can touch views directly.
        service.registerUser(user, new Callback<User>() {
            @Override
            public void success(User user, Response response) {
                // The form is re-enabled before either outcome is handled, so it is never left
                // locked.
                setUIEnabled(true);
                if (user != null) {
                    // The returned user is persisted before the result is set and the screen
                    // closes.
                    user.save(getApplication());
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    // A null body is treated like a failure, and the form stays open so the user
                    // can retry.
                    Toast.makeText(RegisterActivity.this, R.string.error_message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                setUIEnabled(true);
                Toast.makeText(RegisterActivity.this, R.string.error_message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
