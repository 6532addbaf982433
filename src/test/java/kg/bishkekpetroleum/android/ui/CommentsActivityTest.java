/*
 * Exercises the comments screen against the test API server, either for one station or, with no
 * station id, for company feedback. It reads the shown texts back through the list adapter, then
 * types and sends new comments. Posting without a saved user must pass through LoginActivity and
 * resume once its result arrives. A saved user with a bad key must be refused with a toast, and
 * nothing is added to the list. Each posted text ends with System.nanoTime(), so it cannot match a
 * comment left by an earlier run.
 */
package kg.bishkekpetroleum.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import kg.bishkekpetroleum.android.R;
import kg.bishkekpetroleum.android.TestSupport;
import kg.bishkekpetroleum.android.data.User;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class CommentsActivityTest extends TestSupport {

    /**
     * Returns only after waitFor sees a non-empty list, so callers can assert on its content at
     * once; a screen with no comments would never satisfy this.
     */
    private static CommentsActivity open(Intent intent) {
        CommentsActivity a = start(CommentsActivity.class, intent);
        waitFor(() -> !shown(a).isEmpty());
        return a;
    }

    /** The comment texts the list shows. */
    private static List<String> shown(Activity a) {
        ListView list = a.findViewById(R.id.list_view);
        ListAdapter adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        // Each row view is built through the adapter with no convertView and read from
        // R.id.content, so rows that are off screen are counted too.
        for (int i = 0; i < adapter.getCount(); i++)
            out.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.content)).getText().toString());
        return out;
    }

    private static void send(Activity a, String text) {
        ((EditText) a.findViewById(R.id.comment)).setText(text);
        a.findViewById(R.id.send).performClick();
    }

    @Test
    public void stationCommentAsksForLoginThenPosts() {
        Intent intent = new Intent(app, CommentsActivity.class).putExtra(CommentsActivity.EXTRA_STATION_ID, 1);
        CommentsActivity a = open(intent);
        assertTrue(shown(a).contains("Быстро заправили, на кассе вежливый персонал."));

        String text = "Станция " + System.nanoTime();
        send(a, text);
        Intent loginIntent = nextStarted(a);
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        LoginActivity login = start(LoginActivity.class, loginIntent);
        ((EditText) login.findViewById(R.id.login)).setText("driver");
        ((EditText) login.findViewById(R.id.password)).setText("benzin95");
        login.findViewById(R.id.sign_in).performClick();
        waitFor(login::isFinishing);

        // The login result is handed back to the comments screen by hand; the post is expected
        // only after this, and the emptied input field shows the send completed.
        shadowOf(a).receiveResult(loginIntent, Activity.RESULT_OK, null);
        waitFor(() -> shown(a).contains(text));
        assertEquals("", ((EditText) a.findViewById(R.id.comment)).getText().toString());
        // Reopening the same station shows the comment is served back. The feedback list without a
        // station must not contain it, so station comments and company feedback stay apart.
        assertTrue(shown(open(intent)).contains(text));
        assertFalse(shown(open(new Intent(app, CommentsActivity.class))).contains(text));
    }

    @Test
    public void companyFeedbackRefusesEmptyAndBadKey() {
        Intent intent = new Intent(app, CommentsActivity.class);
        CommentsActivity a = open(intent);
        assertTrue(shown(a).contains("Спасибо за удобное приложение!"));

        // An empty text is refused locally: a toast appears and no login screen is started.
        send(a, "");
        assertEquals(app.getString(R.string.error_empty_comment), lastToast());
        assertNull(nextStarted(a));

        // A user saved straight into storage skips the login step, so the send goes out with this
        // key and is refused.
        User user = new User();
        user.id = 1;
        user.login = "driver";
        user.api_key = "wrong";
        user.save(app);
        String text = "Компания " + System.nanoTime();
        send(a, text);
        waitFor(() -> app.getString(R.string.error_message).equals(lastToast()));
        assertFalse(shown(a).contains(text));
        assertNull(nextStarted(a));

        user.api_key = "5f6f6395cf4ae086";
        user.save(app);
        // The text is still in the field after the refused send, so one more click retries it with
        // the right key.
        a.findViewById(R.id.send).performClick();
        waitFor(() -> shown(a).contains(text));
        assertTrue(shown(open(intent)).contains(text));
    }
}
