/*
 * Routes each launch without drawing anything of its own. A SharedPreferences flag, read as false
 * until it is set, chooses between the tutorial and the main screen. The activity finishes right
 * after starting either one, so Back does not return to it.
 */
package kg.bishkekpetroleum.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import kg.bishkekpetroleum.android.MainActivity;
import kg.bishkekpetroleum.android.Settings;

public final class StartUpActivity extends Activity {

    private static final String TAG = "StartUpActivity";

    private SharedPreferences mPrefs;

    // one day
    private static final int SYNC_PERIOD = 1000 * 60 * 60 * 24;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPrefs = getSharedPreferences(Settings.PREF_NAME, MODE_PRIVATE);

        // Zero animation resources suppress the transition for this pass-through screen.
        overridePendingTransition(0, 0);

        if (!mPrefs.getBoolean(Settings.PREF_TUTORIAL_FINISHED, false)) {
            Intent i = new Intent(this, TutorialActivity.class);
            startActivity(i);
            finish();
        } else {
            Intent i = new Intent(this, MainActivity.class);
            startActivity(i);
            finish();
        }
    }
}
