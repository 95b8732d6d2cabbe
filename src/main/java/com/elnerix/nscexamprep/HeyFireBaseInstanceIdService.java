/*
 * Reacts to Firebase instance ID token refreshes: onTokenRefresh reads the current token, logs
 * that it changed without logging its value, and hands it to sendRegistrationToServer.
 */
package com.elnerix.nscexamprep;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class HeyFireBaseInstanceIdService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        String token = FirebaseInstanceId.getInstance().getToken();
        Log.d("HeyFireBaseInstance", "Refreshed token");
        sendRegistrationToServer(token);
    }

    private void sendRegistrationToServer(String token) {
    }
}
