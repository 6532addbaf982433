/*
 * Checks which screen StartUpActivity opens: with PREF_TUTORIAL_FINISHED unset it starts
 * TutorialActivity and finishes itself, and once the flag is true it starts MainActivity. Each run
 * builds a new activity with setup(), so the choice is made during creation.
 */
package kg.bishkekpetroleum.android.ui;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import kg.bishkekpetroleum.android.MainActivity;
import kg.bishkekpetroleum.android.TestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartUpActivityTest extends TestSupport {

    @Test
    public void opensTutorialUntilFinishedThenMain() {
        StartUpActivity first = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        assertEquals(TutorialActivity.class.getName(), nextStarted(first).getComponent().getClassName());
        assertTrue(first.isFinishing());

        // Written with commit() before the second activity is built, so that instance reads the
        // flag as true.
        app.getSharedPreferences("bishkek_petroleum_settings", 0).edit()
                .putBoolean("PREF_TUTORIAL_FINISHED", true).commit();
        StartUpActivity second = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        Intent next = shadowOf(second).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
