/*
 * Small device helpers: the installed version name of a package, a per-install identifier kept in
 * preferences, network and phone-number queries, and shutdown of the app's own process. The
 * identifier and phone lookups swallow failures and return an empty string instead of null.
 */
package app.device;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.brilalin.sws.pref.PreferenceDelegator;

import java.util.List;
import java.util.UUID;

public class DeviceUtils {
    public static String getAppVersion(Context context, String packageName) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(packageName, 0).versionName.trim();
    }

    /**
     * Returns the UUID stored under KEY_PREF_USER_UUID. On the first call it generates a random
     * one and stores it, so later calls return the same value. Any exception yields an empty
     * string.
     */
    public static String getUserUuid(Context context) {
        String uuid = "";

        try {
            uuid = PreferenceDelegator.getInstance(context).getString("KEY_PREF_USER_UUID");

            if (TextUtils.isEmpty(uuid)) {
                uuid = UUID.randomUUID().toString();
                PreferenceDelegator.getInstance(context).put("KEY_PREF_USER_UUID", uuid);
            }
        } catch (Exception e) {
            e.printStackTrace();

            uuid = "";
        }

        return uuid != null ? uuid : "";
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as connected. With no active network the
        // result is false.
        return net != null && net.isConnectedOrConnecting();
    }

    public static String getPhoneNumber(Context context) {
        String phone = "";

        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing phone permission or a null line number makes this throw, and the catch
            // turns it into an empty string.
            phone = tm.getLine1Number().trim();
        } catch (Exception e) {
            e.printStackTrace();

            phone = "";
        }

        return phone != null ? phone : "";
    }


    /**
     * 프로세스를 죽인다.
     *
     * @param activity 작업을 진행할 Activity
     */
    static public void killAppProcess(final Activity activity) {
        // Runs on a separate thread named "Process Killer". If its own process is in the running
        // list, it kills background processes by that name, sends the task back, finishes the
        // activity and calls System.exit(0). Otherwise it sends the task back, finishes and kills
        // its own pid, which ends the loop by ending the process.
        new Thread(new Runnable() {

            @Override
            public void run() {
                ActivityManager actMag = (ActivityManager) activity.getSystemService(Activity.ACTIVITY_SERVICE);

                String packageName = activity.getApplicationInfo().processName;

                while (true) {
                    List<RunningAppProcessInfo> runningAppList = actMag.getRunningAppProcesses();

                    for (RunningAppProcessInfo rap : runningAppList) {
                        if (rap.processName.equals(packageName)) {
                            rap.importance = RunningAppProcessInfo.IMPORTANCE_EMPTY;
                            actMag.killBackgroundProcesses(rap.processName);
                            activity.moveTaskToBack(true);
                            activity.finish();
                            System.exit(0);
                            return;
                        }
                    }
                    activity.moveTaskToBack(true);
                    activity.finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        }, "Process Killer").start();
    }

}
