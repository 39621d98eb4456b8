package com.brilalin.banknote;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.config.AppConstants;
import app.network.NetworkClient;
import app.preference.AppPreferences;

import bank.BankServer;

import com.brilalin.banknote.ui.LoginActivity;
import com.brilalin.banknote.ui.MainActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the stand-in bank server for each test, points the app at it, and drives the real screens
 * the way the app starts them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    public BankServer server;

    @Before
    public void startServer() throws Exception {
        server = new BankServer();
        // The app reads its config from this address, so it must be set before any screen starts.
        AppConstants.SERVICE_URL = "http://localhost:" + server.start(0) + "/config";
        // Otherwise stored preferences would carry over from the previous test.
        AppPreferences.getInstance().values.clear();
    }

    @After
    public void stopServer() {
        // a request still under way must not answer into the next test
        if (NetworkClient.requestQueue != null) {
            NetworkClient.requestQueue.cancelAll(request -> true);
            NetworkClient.requestQueue.stop();
            // Cleared so the stopped queue is not left in place for the next test.
            NetworkClient.requestQueue = null;
        }
        server.stop();
    }

    public interface Edit {
        void apply(JSONObject data) throws Exception;
    }

    /** Restarts the bank on the same port (the app's addresses stay right) with an edited copy of its data. */
    public void restartBank(Edit edit) throws Exception {
        // Always starts from the default data file, so edits from earlier restarts do not
        // accumulate.
        JSONObject data = new JSONObject(new String(Files.readAllBytes(BankServer.DEFAULT_DATA_FILE.toPath()), StandardCharsets.UTF_8));
        edit.apply(data);
        File file = File.createTempFile("bank", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        // Taken before stopping, because the running app already holds this port in its addresses.
        int port = server.getPort();
        server.stop();
        server = new BankServer(file);
        server.start(port);
    }

    /** Runs the main looper (where Volley delivers) until the condition holds, for at most 10 s. */
    public static void idleUntil(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            // Idled before the check so that replies already delivered count. The deadline is
            // checked last, so a condition met on the final pass still succeeds.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The next activity that the given screen started, waited for. */
    public static Intent nextStarted(Activity activity) {
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    public static <T extends Activity> T launch(Class<T> clazz, Intent intent) {
        return Robolectric.buildActivity(clazz, intent).setup().get();
    }

    /** The intro with the phone permission granted, up to the login screen it opens. */
    public static LoginActivity startApp() {
        // Granted before the intro is built, so it does not ask for the permission.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        return launch(LoginActivity.class, nextStarted(intro));
    }

    /** Logs in on the login screen; returns the intent of the screen it opens. */
    public static Intent login(LoginActivity login, String id, String pw) {
        ((EditText) login.findViewById(R.id.et_login_id)).setText(id);
        ((EditText) login.findViewById(R.id.et_login_pw)).setText(pw);
        login.findViewById(R.id.btn_login).performClick();
        return nextStarted(login);
    }

    /** A real login as hana, then the main screen as the login screen opens it. */
    public static MainActivity startMain() {
        Intent main = login(startApp(), "hana", "hana1234");
        // The login reply must have been stored before the main screen opens.
        assertNotNull(AppPreferences.getInstance().getObject("LOGIN_RES_INFO_DATA"));
        return launch(MainActivity.class, main);
    }

    /** The text of a view of the latest dialog ("" while the latest one is the loading dialog). */
    public static String dialogText(int id) {
        // Only AlertDialog views are read. Any other dialog gives "".
        if (!(ShadowDialog.getLatestDialog() instanceof AlertDialog)) return "";
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    public static void clickDialog(int id) {
        View button = ShadowDialog.getLatestDialog().findViewById(id);
        button.performClick();
        // Runs what the click posted to the main looper before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
