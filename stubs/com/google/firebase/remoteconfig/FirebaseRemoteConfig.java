/*
 * Stand-in for Firebase Remote Config (not served here): a fetch always completes, and activating
 * it takes the fetched config once.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private boolean fetched;

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public Task<Void> fetch(long cacheExpirationSeconds) {
        fetched = true;
        return Tasks.forResult(null);
    }

    /** True when a fetched config was waiting and is now active. */
    public boolean activateFetched() {
        boolean activated = fetched;
        fetched = false;
        return activated;
    }
}
