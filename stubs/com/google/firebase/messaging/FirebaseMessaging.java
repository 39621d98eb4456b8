// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: no push server here; the token task it hands out
// carries the one token of this install, the same as FirebaseInstanceId's.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import com.google.firebase.iid.FirebaseInstanceId;

public class FirebaseMessaging {

    public static FirebaseMessaging instance;

    /**
     * The instance.
     */
    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /**
     * The push token task, complete with the token.
     */
    public Task<String> getToken() {
        // Already complete, unlike Firebase's asynchronous token task.
        return Tasks.forResult(FirebaseInstanceId.getInstance().getToken());
    }
}
