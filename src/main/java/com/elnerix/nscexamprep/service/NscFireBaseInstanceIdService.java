/*
 * Receives Instance ID token refreshes from Firebase, reads the current token, passes it to a
 * private registration method and then stores it locally through AppService so it survives beyond
 * the callback.
 */
package com.elnerix.nscexamprep.service;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class NscFireBaseInstanceIdService extends FirebaseInstanceIdService {

    private static final String TAG = "GceFirebaseIIDService";

    /**
     * Called when the InstanceID token is refreshed; stores the new token locally.
     */
    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.e(TAG, "Refreshed token received");

        sendRegistrationToServer(refreshedToken);

        AppService.saveFcmToken(refreshedToken);
    }

    private void sendRegistrationToServer(String token) {
    }

}
