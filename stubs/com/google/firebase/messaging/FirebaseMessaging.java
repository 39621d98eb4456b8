// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: no push server here; the token task it hands out
// carries the one token of this install, the same as FirebaseInstanceId's.
package com.google.firebase.messaging;

import c.b.a.b.f.h;

import com.google.firebase.iid.FirebaseInstanceId;

public class FirebaseMessaging {

    public static FirebaseMessaging instance;

    /**
     * The instance.
     */
    public static synchronized FirebaseMessaging g() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /**
     * The push token task, complete with the token.
     */
    public h<String> i() {
        return new h<String>(FirebaseInstanceId.i().n());
    }
}
