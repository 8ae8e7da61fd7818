/*
 * Drives the login screen against the local server: a successful login, other answers from the
 * server, an empty field, a host that can't be reached, and a link button.
 */
package com.velnerix.microvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    @Test
    public void launcherShowsLoginScreen() {
        LoginActivity activity = launch();
        assertTrue(activity.findViewById(R.id.username).isShown());
        assertTrue(activity.findViewById(R.id.login).isShown());
        // The loading view starts hidden.
        assertEquals(View.GONE, activity.loadingView.getVisibility());
    }

    @Test
    public void loginSavesAccountAndOpensMainScreen() throws Exception {
        LoginActivity activity = logIn("alice", "secret");
        assertEquals("Success", text(activity, R.id.alertTitle));
        PrefsManager prefs = PrefsManager.getInstance(activity);
        assertEquals("alice", prefs.accountPrefs.getString("USERNAME", ""));
        // Fields of the login answer are saved to settings.
        assertEquals("2037-12-31", prefs.settings.getString("expire_data", ""));
        idle(4000);
        // After the four-second delay the loading view is hidden, MainActivity has started, and
        // the login screen is finishing.
        assertEquals(View.GONE, activity.loadingView.getVisibility());
        assertEquals(MainActivity.class.getName(), started(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherAnswersOfTheServer() throws Exception {
        // The second account's answer has no expiry in seconds, so that key stays unset.
        LoginActivity firstUse = logIn("bob", "hunter2");
        assertEquals("Success", text(firstUse, R.id.alertTitle));
        assertEquals("bob", PrefsManager.getInstance(firstUse).accountPrefs.getString("USERNAME", ""));
        assertFalse(PrefsManager.getInstance(firstUse).settings.contains("expire_sec"));

        // A refused login shows the server's reason in an error alert and never leaves the screen.
        LoginActivity refused = logIn("alice", "wrong");
        assertEquals("Error", text(refused, R.id.alertTitle));
        assertEquals("WrongPassword", text(refused, R.id.alertMessage));
        idle(4000);
        assertFalse(refused.isFinishing());

        // A User object without the expected fields ends in the generic error toast.
        new LoginCallback(refused, 0).onSuccess(new JSONObject("{\"User\":{}}"));
        idle(0);
        assertEquals("Error...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyFieldTakesFocus() {
        LoginActivity activity = launch();
        EditText password = activity.findViewById(R.id.password);
        ((EditText) activity.findViewById(R.id.username)).setText("alice");
        activity.findViewById(R.id.login).performClick();
        assertTrue(password.hasFocus());
        assertEquals(View.GONE, activity.loadingView.getVisibility());
    }

    @Test
    public void unreachableHostHandsOnToTheNext() throws Exception {
        // A host on port 1 is put first; with the server second in the list, the login is still
        // expected to succeed.
        PrefsManager.hosts.add(0, "http://localhost:1/");
        assertEquals("Success", text(logIn("alice", "secret"), R.id.alertTitle));

        // With only the port 1 host left, the button is disabled while the request runs and
        // enabled again after it fails, with the error toast shown.
        PrefsManager.hosts.remove(1);
        LoginActivity activity = tapLogIn("alice", "secret");
        assertFalse(activity.findViewById(R.id.login).isEnabled());
        idle(1000);
        waitFor(() -> activity.findViewById(R.id.login).isEnabled());
        assertEquals("Error...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void linkOpensTheSavedAddress() throws Exception {
        LoginActivity activity = logIn("alice", "secret");
        // The link button opens a view intent for the address taken from the saved config.
        activity.findViewById(R.id.telegram).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/telegram", view.getDataString());
    }
}
