/*
 * Drives the app under Robolectric one screen at a time, starting with the launcher activity. For
 * each activity, runFor lets queued main-thread work and finished background results run for three
 * seconds. show then prints the activity's title and visible texts and saves a PNG, and the next
 * activity it started is built and set up in turn. The loop ends when an activity starts no other.
 */
package kg.bishkekpetroleum.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import kg.bishkekpetroleum.android.ui.StartUpActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would and does Android's part only: launches StartUpActivity from the
 * launcher intent, starts each activity it asks for, lets the looper and background work run, then
 * prints what each screen shows and saves it as target/screens/NAME.png. The API it talks to is
 * given with -Dapi.url and -Ddirections.url (see README). Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        System.out.println("API: " + Settings.URL_API + ", directions: " + Settings.URL_GOOGLE_DIRECTIONS_API);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity activity = Robolectric.buildActivity(StartUpActivity.class, intent).setup().get();
        // Each pass handles the current activity; one that is already finishing is not shown, but
        // the activity it started is still followed.
        while (activity != null) {
            runFor(3000);
            if (!activity.isFinishing()) show(activity);
            Intent next = shadowOf(activity).getNextStartedActivity();
            // The next activity is created from its class name and the intent that started it, so
            // it receives the same extras.
            activity = next == null ? null : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    private static void runFor(long millis) throws InterruptedException {
        // Idles the main looper every 20 ms until the time is up, letting AsyncTask results and
        // posted callbacks run as they arrive.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void show(Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        System.out.println("== " + name + (activity.getActionBar() != null ? ": " + activity.getActionBar().getTitle() : ""));
        View root = activity.getWindow().getDecorView();
        print(root);
        // A root with zero width was never laid out, so only its text is printed and no image is
        // drawn.
        if (root.getWidth() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // Creates target/screens on first use; a later screen with the same class name overwrites
        // the file.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + file);
    }

    private static void print(View view) {
        // GONE and INVISIBLE views are skipped along with all their children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are left out of the output.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
