// Stands in for Firebase's old FirebaseInstanceIdService (gone from the served firebase-iid 20.x): with no Google push service here, no token ever arrives, so onTokenRefresh is never called.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
