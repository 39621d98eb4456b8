// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: no push server here, so nothing delivers on
// its own; a test or run hands tokens and messages to onNewToken/onMessageReceived of the app's services.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /**
     * Called with a new push token. Subclasses that keep or send the token override this.
     */
    public void onNewToken(String token) {
        // The base service keeps no token: FirebaseInstanceId holds it.
    }

    /**
     * Called with a message from the push server. Subclasses that show messages override this.
     */
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The base service shows nothing: handling a message is the subclass's.
    }

    /**
     * Push services are started, not bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
