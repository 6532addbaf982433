/*
 * Drives LoginActivity and RegisterActivity by filling their fields and clicking their buttons. It
 * then checks what each screen leaves behind: its result code, the User restored from storage and
 * the cookie held by BpRestAdapter. Empty fields are refused locally with error_fill_all_fields. A
 * wrong password or a login that is already taken gets error_message, and the screen stays open
 * with nothing saved. The registration test ends by showing that LoginActivity finishes with
 * RESULT_OK when the registration screen returns RESULT_OK.
 */
package kg.bishkekpetroleum.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import kg.bishkekpetroleum.android.R;
import kg.bishkekpetroleum.android.TestSupport;
import kg.bishkekpetroleum.android.data.BpRestAdapter;
import kg.bishkekpetroleum.android.data.User;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends TestSupport {

    private static void fill(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Starts a fresh LoginActivity on every call, so each sign-in begins with empty fields.
     */
    private static LoginActivity signIn(String login, String password) {
        LoginActivity a = start(LoginActivity.class, null);
        fill(a, R.id.login, login);
        fill(a, R.id.password, password);
        a.findViewById(R.id.sign_in).performClick();
        return a;
    }

    @Test
    public void rightPasswordSavesUserAndCookie() {
        // These credentials, and the key checked below, are the same ones CommentsActivityTest
        // signs in with.
        LoginActivity a = signIn("driver", "benzin95");
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        User user = User.restore(app);
        assertEquals("driver", user.login);
        assertEquals("5f6f6395cf4ae086", user.api_key);
        assertTrue(BpRestAdapter.getCookies().startsWith("sessionid="));
        // Neither the password nor the key reaches the device log.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains("benzin95") || l.msg.contains(user.api_key)));
    }

    @Test
    public void wrongPasswordAndEmptyFieldsAreRefused() {
        // Clears any cookie an earlier test left behind, so the null check at the end proves the
        // failed sign-in stored none.
        BpRestAdapter.setCookies(null);
        LoginActivity a = signIn("driver", "");
        // Checked right after the click with no waitFor, so the empty-field refusal must happen
        // before any request is made.
        assertEquals(app.getString(R.string.error_fill_all_fields), lastToast());
        fill(a, R.id.login, "");
        fill(a, R.id.password, "benzin95");
        a.findViewById(R.id.sign_in).performClick();
        assertEquals(app.getString(R.string.error_fill_all_fields), lastToast());

        // A second, separate screen; the first one, a, is still open, and both are checked below
        // for not finishing.
        LoginActivity wrong = signIn("driver", "benzin92");
        waitFor(() -> app.getString(R.string.error_message).equals(lastToast()));
        // The sign-in button must be enabled again after the failure, so the user can retry.
        assertTrue(wrong.findViewById(R.id.sign_in).isEnabled());
        assertFalse(a.isFinishing() || wrong.isFinishing());
        assertNull(User.restore(app));
        assertNull(BpRestAdapter.getCookies());
    }

    @Test
    public void registrationCreatesUserAndEndsLogin() {
        LoginActivity login = start(LoginActivity.class, null);
        login.findViewById(R.id.register).performClick();
        Intent intent = nextStarted(login);
        assertEquals(RegisterActivity.class.getName(), intent.getComponent().getClassName());

        String name = "user" + System.nanoTime();
        RegisterActivity reg = start(RegisterActivity.class, intent);
        fill(reg, R.id.login, name);
        fill(reg, R.id.password, "secret");
        reg.findViewById(R.id.register).performClick();
        // The full name is still empty here, so registration is refused with a toast at once.
        assertEquals(app.getString(R.string.error_fill_all_fields), lastToast());
        fill(reg, R.id.full_name, "Новый Водитель");
        reg.findViewById(R.id.register).performClick();
        waitFor(reg::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
        User user = User.restore(app);
        assertEquals(name, user.login);
        assertNotNull(user.api_key);

        // The login now exists on the stand-in: registering it again fails and saves nothing.
        app.getSharedPreferences("bishkek_petroleum_settings", 0).edit().clear().commit();
        // The settings that hold the saved user were wiped just above, so the null check below
        // shows that the failed registration stored nothing. This reuses the same intent the login
        // screen produced.
        RegisterActivity again = start(RegisterActivity.class, intent);
        fill(again, R.id.full_name, "Другой");
        fill(again, R.id.login, name);
        fill(again, R.id.password, "other");
        again.findViewById(R.id.register).performClick();
        waitFor(() -> app.getString(R.string.error_message).equals(lastToast()));
        assertFalse(again.isFinishing());
        assertNull(User.restore(app));

        // Feeds the registration's result back to the login screen, which must then finish with
        // RESULT_OK as well.
        shadowOf(login).receiveResult(intent, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }
}
