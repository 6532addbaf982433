/*
 * Runs TutorialActivity against the test API server. The pager shows four pages, and pressing skip
 * leads to MainActivity once the first sync has filled stations, news, specials, the about text
 * and fuel prices. With the server down, skip shows label_sync_failed and opens nothing until the
 * server is back.
 */
package kg.bishkekpetroleum.android.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;

import apistub.ApiServer;

import kg.bishkekpetroleum.android.MainActivity;
import kg.bishkekpetroleum.android.R;
import kg.bishkekpetroleum.android.TestSupport;
import kg.bishkekpetroleum.android.data.FuelPrice;
import kg.bishkekpetroleum.android.db.NewsDataSource;
import kg.bishkekpetroleum.android.db.SpecialDataSource;
import kg.bishkekpetroleum.android.db.StationDataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TutorialActivityTest extends TestSupport {

    @Test
    public void firstSyncFillsTheDataAndSkipThenOpensMain() {
        TutorialActivity activity = start(TutorialActivity.class, null);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        // Moving the pager to page 1 must make the second background view visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bg_2).getVisibility());

        skipUntilMainOpens(activity);
        assertTrue(app.getSharedPreferences("bishkek_petroleum_settings", 0).getBoolean("PREF_TUTORIAL_FINISHED", false));
        StationDataSource stations = new StationDataSource(app);
        stations.open();
        assertEquals(4, stations.getAllRecords().size());
        NewsDataSource news = new NewsDataSource(app);
        news.open();
        assertEquals(3, news.getAllRecords(0).size());
        SpecialDataSource specials = new SpecialDataSource(app);
        specials.open();
        assertEquals(2, specials.getAllRecords().size());
        // The empty default means a missing about text fails the check.
        assertTrue(app.getSharedPreferences("bishkek_petroleum_settings", 0).getString("PREF_ABOUT_CONTENT", "").length() > 0);
        assertTrue(FuelPrice.restore(app).price_95 > 0);
    }

    @Test
    public void failedSyncIsRetriedOnSkip() {
        ApiServer stopped = server;
        int port = stopped.port();
        stopped.stop();
        try {
            TutorialActivity activity = start(TutorialActivity.class, null);
            String failed = activity.getString(R.string.label_sync_failed);
            // Each time the condition is checked it clicks skip again, until the sync-failure
            // toast shows.
            waitFor(() -> {
                activity.findViewById(R.id.skip).performClick();
                return failed.equals(lastToast());
            });
            // A failed sync must keep the tutorial from moving on to another screen.
            assertEquals(null, nextStarted(activity));
            server = startServer(port);
            skipUntilMainOpens(activity);
        } finally {
            // If an assertion failed before server was reassigned, it still refers to the stopped
            // server, and it is restarted here for the following tests.
            if (server == stopped) server = startServer(port);
        }
    }

    /**
     * Clicks skip on each check of the condition until the next started activity is MainActivity.
     */
    private static void skipUntilMainOpens(TutorialActivity activity) {
        waitFor(() -> {
            activity.findViewById(R.id.skip).performClick();
            android.content.Intent next = nextStarted(activity);
            return next != null && next.getComponent().getClassName().equals(MainActivity.class.getName());
        });
    }
}
