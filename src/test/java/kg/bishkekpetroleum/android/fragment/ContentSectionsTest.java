/*
 * Checks the news, specials and about sections opened from the drawer. section() syncs data,
 * starts MainActivity and selects a drawer position. openRow() clicks a list row, checks which
 * activity it asks to start, and starts that activity with the same intent. It returns the
 * screen's title, time text, content and image visibility joined by "|".
 */
package kg.bishkekpetroleum.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import kg.bishkekpetroleum.android.MainActivity;
import kg.bishkekpetroleum.android.R;
import kg.bishkekpetroleum.android.TestSupport;
import kg.bishkekpetroleum.android.ui.CommentsActivity;
import kg.bishkekpetroleum.android.ui.NewsActivity;
import kg.bishkekpetroleum.android.ui.SpecialActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ContentSectionsTest extends TestSupport {

    private MainActivity section(int position) {
        sync();
        MainActivity main = start(MainActivity.class, null);
        main.getMenuDrawer().selectItem(position);
        waitFor(() -> true);
        return main;
    }

    /** Taps the row, starts the screen it asks for: its title, month, content, image shown. */
    private String openRow(MainActivity main, int row, Class<? extends Activity> type) {
        ListView list = (ListView) main.findViewById(R.id.list_view);
        // Makes the list lay out its rows so performItemClick has a child to click.
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(row);
        Intent intent = nextStarted(main);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Starting the screen from the captured intent hands it the extras the list put in.
        Activity screen = start(type, intent);
        // substring(3) drops the first three characters of the time text, leaving the month and
        // year that the tests compare.
        return text(screen, R.id.title) + "|" + text(screen, R.id.time).substring(3) + "|" + text(screen, R.id.content)
                + "|" + (screen.findViewById(R.id.image).getVisibility() == View.VISIBLE);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void newsListNewestFirstOpensNews() {
        MainActivity main = section(7);
        assertEquals(3, ((ListView) main.findViewById(R.id.list_view)).getAdapter().getCount());
        // Row 0 must hold the newest item. It has no image, so the last part is false.
        assertEquals("Зимнее дизельное топливо|января, 2026|На всех станциях, где продаётся дизель, "
                + "теперь доступно зимнее дизельное топливо.|false", openRow(main, 0, NewsActivity.class));
        // The last row has an image, so only the title's start and the true visibility are
        // matched.
        assertTrue(openRow(main, 2, NewsActivity.class).matches("Открыта новая АЗС.*\\|true"));
    }

    @Test
    public void specialsListOpensSpecialWithAndWithoutImage() {
        MainActivity main = section(8);
        assertEquals("Скидка на газ по выходным|декабря, 2025|По субботам и воскресеньям газ на 1 сом "
                + "дешевле.|false", openRow(main, 0, SpecialActivity.class));
        assertTrue(openRow(main, 1, SpecialActivity.class).matches("Кофе в подарок.*\\|true"));
    }

    @Test
    public void aboutShowsContentAndOpensCompanyComments() {
        MainActivity main = section(6);
        assertTrue(text(main, R.id.content).startsWith("Наша сеть заправочных станций"));
        shadowOf(main).clickMenuItem(R.id.action_comment);
        Intent intent = nextStarted(main);
        assertEquals(CommentsActivity.class.getName(), intent.getComponent().getClassName());
        // No station id extra is passed, so the comments screen opens for the company rather than
        // for a station.
        assertFalse(intent.hasExtra(CommentsActivity.EXTRA_STATION_ID));
    }
}
