/*
 * Base class for the screen tests. Before each test it points PrefsManager.hosts at a local HTTP
 * server process, started once per JVM, and after each test it stops the monitor thread. The
 * helpers drive the login screen into the main screen and advance the main looper by hand, so that
 * posted and delayed tasks get to run.
 */
package com.velnerix.microvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Base URL of the server, shared by every test class in the JVM; it stays null until the
     * server answers.
     */
    private static String standIn;

    @Before
    public void pointHostsAtStandIn() throws Exception {
        if (standIn == null) {
            int port;
            // Binding port 0 lets the system pick a free port; the socket is then closed so the
            // server can take that port.
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                    "stubs/server/ApiServer.java", String.valueOf(port)).inheritIO().start();
            // The server process is killed when the JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            // Polls up to 300 times, 100 ms apart (about 30 s), until a TCP connect succeeds.
            for (int i = 0; i < 300 && standIn == null; i++) {
                try (Socket socket = new Socket("localhost", port)) {
                    standIn = "http://localhost:" + port + "/";
                } catch (Exception e) {
                    Thread.sleep(100);
                }
            }
        }
        // Clearing first makes the server the only host, at index 0.
        PrefsManager.hosts.clear();
        PrefsManager.hosts.add(standIn);
    }

    @After
    public void stopWatchdog() {
        if (PrefsManager.monitorThread != null) {
            // Without this, the thread that MainActivity started would outlive the test.
            PrefsManager.monitorThread.interrupt();
        }
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 200 rounds of 25 ms (about 5 s of real time) and idles the looper each round
        // so work posted from network threads runs; the assertion fails if the condition is still
        // false.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle(0);
        }
        assertTrue(condition.getAsBoolean());
    }

    static LoginActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        // Checks that the manifest's launcher activity is LoginActivity before building it.
        assertEquals(LoginActivity.class.getName(), info.activityInfo.name);
        return Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
    }

    static LoginActivity tapLogIn(String username, String password) {
        LoginActivity activity = launch();
        ((EditText) activity.findViewById(R.id.username)).setText(username);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.login).performClick();
        return activity;
    }

    static LoginActivity logIn(String username, String password) throws InterruptedException {
        LoginActivity activity = tapLogIn(username, password);
        // Advances one second of looper time, then waits for the result alert.
        idle(1000);
        waitFor(() -> activity.findViewById(R.id.alertDialog).getVisibility() == View.VISIBLE);
        return activity;
    }

    static MainActivity mainScreen() throws InterruptedException {
        LoginActivity login = logIn("alice", "secret");
        // Four seconds of looper time let the delayed move to MainActivity happen; the new screen
        // is built from the intent the login screen sent.
        idle(4000);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    static String started(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    static String text(android.app.Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }
}
