package logging;

import android.content.Context;
import android.util.Log;

/**
 * Records the app's named events (shares, captures, completions, marks) with the app version, in
 * the log under the tag "EventLogger".
 */
public class EventLogger {

    public static final String TAG = "EventLogger";

    private static EventLogger instance;
    private static String appVersion = "";

    private EventLogger() {
    }

    /** Called once by App.onCreate: the shared logger exists from then on. */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new EventLogger();
        }
    }

    public static synchronized EventLogger getInstance(Context context) {
        init(context);
        return instance;
    }

    /** A logger of its own for one screen; it records with the same app version. */
    public static EventLogger newLogger(Context context) {
        return new EventLogger();
    }

    public void setAppVersion(String version) {
        appVersion = version;
    }

    public void logEvent(String name) {
        Log.i(TAG, name + " appversion=" + appVersion);
    }
}
