/*
 * Drives the app from its launcher entry with Robolectric and prints each screen in turn. The app
 * talks to a BankServer started in this process on a free port. start() builds the activity named
 * by the launch intent and prints its visible texts. It grants READ_PHONE_STATE when that screen
 * asks for it, then uses waitForNext to idle the main looper until the screen starts another
 * activity, which is built and printed next. The loop stops at LoginActivity or when nothing opens
 * within five seconds, and the server is stopped either way.
 */
package com.brilalin.banknote;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.config.AppConstants;

import bank.BankServer;

import com.brilalin.banknote.ui.LoginActivity;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app the way its host does; not part of the suite (run it with -Dtest=AppLauncher).
 * The stand-in bank server runs in this process; IntroActivity is started by the launcher intent,
 * the phone permission is granted when the intro asks for it, and each screen that opens is
 * printed (activity class, visible texts, any dialog) up to the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    static final PrintStream OUT = System.out;

    @Test
    public void start() throws Exception {
        BankServer server = new BankServer();
        // start(0) lets the server choose a port and returns it. SERVICE_URL is a static the app
        // reads for its config request, so it must be set before any activity is built.
        AppConstants.SERVICE_URL = "http://localhost:" + server.start(0) + "/config";
        OUT.println("bank stand-in: " + AppConstants.SERVICE_URL);
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            // The class comes from the launch intent's component, so whichever activity the
            // manifest marks as launcher is started. setup() takes it through create, start and
            // resume.
            Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                    .asSubclass(Activity.class), launch).setup().get();
            while (true) {
                print(screen);
                ShadowActivity.PermissionsRequest ask = shadowOf(screen).getLastRequestedPermission();
                // Only a request whose first permission is READ_PHONE_STATE is answered. Any other
                // request is left pending, and the loop simply waits for a next screen.
                if (ask != null && ask.requestedPermissions[0].equals(Manifest.permission.READ_PHONE_STATE)) {
                    OUT.println("  (asks for " + ask.requestedPermissions[0] + ": allowed)");
                    // Taking the prompt's intent off the started-activity queue keeps waitForNext
                    // from mistaking it for the next screen.
                    shadowOf(screen).getNextStartedActivity(); // the system's permission prompt
                    // The grant comes before the result is delivered, so a permission check made
                    // inside the callback already sees it granted.
                    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
                    screen.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                            new int[] {PackageManager.PERMISSION_GRANTED});
                }
                // LoginActivity is the last screen, so nothing is awaited there. Otherwise the
                // result is null once the five-second wait runs out.
                Intent next = screen instanceof LoginActivity ? null : waitForNext(screen);
                // Printed after the wait, so a dialog that appears when a network reply arrives is
                // caught too.
                printDialog();
                if (screen instanceof LoginActivity) break;
                if (next == null) {
                    OUT.println("no next screen opened; stopping");
                    break;
                }
                OUT.println("  -> " + next.getComponent().getClassName());
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
            }
        } finally {
            server.stop();
        }
    }

    /** Runs the main looper until the screen starts another one, or for a few seconds. */
    static Intent waitForNext(Activity screen) throws InterruptedException {
        // The deadline is wall-clock time because replies come from the server's own thread. Each
        // round runs the tasks posted to the main looper, then sleeps 20 ms, which gives roughly
        // 250 rounds.
        long deadline = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            // Peeking first and then taking the intent removes it from the shadow's queue, so the
            // same intent is never returned twice.
            if (shadowOf(screen).peekNextStartedActivity() != null) return shadowOf(screen).getNextStartedActivity();
            Thread.sleep(20);
        }
        return null;
    }

    static void print(Activity screen) {
        OUT.println("== " + screen.getClass().getName());
        List<String> texts = new ArrayList<>();
        texts(screen.getWindow().getDecorView(), texts);
        for (String text : texts) OUT.println("   " + text);
    }

    static void printDialog() {
        List<String> texts = new ArrayList<>();
        // Only the most recent dialog is checked. An earlier one, or one already dismissed, is not
        // printed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts(dialog.getWindow().getDecorView(), texts);
            OUT.println("   [dialog] " + String.join(" | ", texts));
        }
    }

    static void texts(View view, List<String> out) {
        // A hidden or gone view skips its whole subtree, since none of its children can be on
        // screen.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            String kind = tv.getClass().getSimpleName();
            // Buttons and edit fields are TextViews too, so each is labelled by its simple class
            // name. Text wins over a hint, and newlines become " / " so each entry stays on one
            // output line.
            if (tv.getText().length() > 0) out.add(kind + ": " + tv.getText().toString().replace("\n", " / "));
            else if (tv.getHint() != null) out.add(kind + " hint: " + tv.getHint());
        }
        if (view instanceof ViewGroup) {
            // The walk is depth-first with the parent first, so entries come out in layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
