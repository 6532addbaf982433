package kg.bishkekpetroleum.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import apistub.ApiServer;
import kg.bishkekpetroleum.android.data.SearchFilter;
import kg.bishkekpetroleum.android.data.SyncData;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the API stand-in, which Settings reaches through the
 * api.url and directions.url properties set before Settings is first read.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TestSupport {

    protected static ApiServer server = startServer(0);

    protected static ApiServer startServer(int port) {
        try {
            ApiServer started = ApiServer.start(port, Paths.get("stubs/api-data.json"));
            System.setProperty("api.url", started.url());
            System.setProperty("directions.url", started.url());
            return started;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    protected Application app;

    @Before
    public void resetApp() throws ReflectiveOperationException {
        app = RuntimeEnvironment.getApplication();
        // The filter is a process-wide singleton holding the preferences of the first test's app.
        Field filter = SearchFilter.class.getDeclaredField("mInstance");
        filter.setAccessible(true);
        filter.set(null, null);
    }

    /** Fills the database and preferences the way the first sync does. */
    protected void sync() {
        new SyncData().syncAllSynchronously(app);
    }

    /** Bishkek centre, near the stations of the stand-in's data. */
    protected Location setDeviceLocation(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        return location;
    }

    /** Runs the main looper until the condition holds, letting background work and callbacks finish. */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) return;
                assertTrue("timed out", System.currentTimeMillis() < end);
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** The activity the given one asked to start, started the way Android would. */
    protected static Intent nextStarted(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
