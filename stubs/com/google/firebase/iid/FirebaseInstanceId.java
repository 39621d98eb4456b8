// Stand-in for Firebase's instance id (FirebaseInstanceId): no push server here, so the push token is a random
// id made once and kept for the running process; FirebaseMessaging hands out the same token.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    public static FirebaseInstanceId instance;

    public String token;

    /**
     * The instance.
     */
    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /**
     * The push token, made on first use.
     */
    public synchronized String getToken() {
        if (token == null) {
            // Local random id; never null, unlike Firebase.
            token = UUID.randomUUID().toString().replace("-", "");
        }
        return token;
    }
}
