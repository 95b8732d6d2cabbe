/*
 * Static helpers that write per-user records and per-question activity to the Firebase Realtime
 * Database, and read server-held version numbers, the expiry date and remote config, handing read
 * values to AppService. Writes choose the maths or science subtree by comparing a subject string
 * to "maths", and any other value goes to science. insertUser and insertUserData create the user
 * node and store its push key via AppService.saveUserKey. The token, app-version, status and
 * time-spent writes build their paths from AppService.getUserKey(), so their paths name whatever
 * key was stored last. The static mDatabase is reset to the root reference at the start of each
 * writing method, and every read reports back through an asynchronous callback.
 */
package com.elnerix.nscexamprep.service;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.elnerix.nscexamprep.App;
import com.elnerix.nscexamprep.models.QuestionPaper;
import com.elnerix.nscexamprep.models.SubjectTopic;
import com.elnerix.nscexamprep.models.User;
import com.elnerix.nscexamprep.models.UserData;
import com.elnerix.nscexamprep.models.Year;

import logging.EventLogger;

import java.util.HashMap;
import java.util.Map;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

public class FireBaseServices {

    /**
     * Root reference shared by the static methods; each writer reassigns it before use, so it
     * carries nothing from one call to the next.
     */
    private static DatabaseReference mDatabase;
    /**
     * Rebuilt and initialised on every insertEvils and insertTimeSpent call; these fields only
     * hold the most recently created instances.
     */
    private static YearService yearService;
    private static SubjectTopicService subjectTopicService;
    private static final String TIME_SPENT = "/timespent/";

    private static final String EVIL_QUESTION = "/evils/";
    /**
     * Both user roots end in a slash, so appending a push key gives a direct child path such as
     * /nsc_maths_users/<key>.
     */
    private static final String MATHS_USER_URL = "/nsc_maths_users/";
    private static final String SCIENCE_USER_URL = "/nsc_science_users/";

    /**
     * Generates a push key under the subject's user root, writes the whole user map there, then
     * stores the user and the key locally. push().getKey() makes the key on the device without a
     * round trip, so the key is saved locally before the asynchronous setValue reaches the server.
     */
    public static void insertUser(User user, String subject) {
        mDatabase = FirebaseDatabase.getInstance().getReference();
        Map<String, Object> userValues = user.toMap();
        String key = "";
        // Only the exact lowercase "maths" selects the maths root; "Maths" or any other string
        // falls through to science.
        if (subject.equals("maths")) {
            key = mDatabase.child(MATHS_USER_URL).push().getKey();
            mDatabase.child(MATHS_USER_URL + key).setValue(userValues);
        } else {
            key = mDatabase.child(SCIENCE_USER_URL).push().getKey();
            mDatabase.child(SCIENCE_USER_URL + key).setValue(userValues);
        }
        AppService.saveUser(user);
        AppService.saveUserKey(key);
        Log.e("User key:", key);
    }

    /**
     * Writes only the gcmtoken leaf of the current user's node through a multi-path updateChildren
     * map, so the other fields of the user record stay as they are. The subject comes from
     * App.getSubject(), not from a parameter.
     */
    public static void insertFcmToken(String fcmToken) {
        mDatabase = FirebaseDatabase.getInstance().getReference();
        String userkey = AppService.getUserKey();
        Map<String, Object> values = new HashMap<String, Object>();
        if (App.getSubject().equals("maths")) {

            values.put(MATHS_USER_URL + "/" + userkey + "/gcmtoken", fcmToken);
            mDatabase.updateChildren(values);

        } else {
            values.put(SCIENCE_USER_URL + "/" + userkey + "/gcmtoken", fcmToken);
            mDatabase.updateChildren(values);

        }
    }

    /**
     * Same single-leaf update as insertFcmToken, but for appversion. The version is saved locally
     * right after the write is queued, without waiting for the server to confirm it.
     */
    public static void insertAppVersion(String value) {
        mDatabase = FirebaseDatabase.getInstance().getReference();
        String userkey = AppService.getUserKey();
        Map<String, Object> values = new HashMap<String, Object>();

        if (App.getSubject().equals("maths")) {
            values.put(MATHS_USER_URL + "/" + userkey + "/appversion", value);
            mDatabase.updateChildren(values);
        } else {
            values.put(SCIENCE_USER_URL + "/" + userkey + "/appversion", value);
            mDatabase.updateChildren(values);
        }
        AppService.saveAppVersion(value);
    }
    /**
     * One-shot read of the whole maths user root that only logs how many children it has; nothing
     * is returned or stored.
     */
    public static void getUsers() {
        FirebaseDatabase.getInstance().getReference().child(MATHS_USER_URL).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.e("Data snap values:", String.valueOf(dataSnapshot.getChildrenCount()));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e("Database error:", databaseError.getMessage());
            }
        });
    }

    /**
     * Mirror of insertUser for UserData: a new push key, a full map write, then a local save of
     * the data and the key.
     */
    public static void insertUserData(UserData user, String subject) {
        Log.e("Insert user data:", "true");
        mDatabase = FirebaseDatabase.getInstance().getReference();
        Map<String, Object> userValues = user.toMap();
        String key = "";
        if (subject.equals("maths")) {
            key = mDatabase.child(MATHS_USER_URL).push().getKey();
            mDatabase.child(MATHS_USER_URL + key).setValue(userValues);
        } else {
            key = mDatabase.child(SCIENCE_USER_URL).push().getKey();
            mDatabase.child(SCIENCE_USER_URL + key).setValue(userValues);
        }
        AppService.saveUserData(user);
        AppService.saveUserKey(key);
    }

    /**
     * Records a user's angel or evil mark for a question under /question_status, keyed by subject,
     * year name, topic name, download url and user key, with the status number as the value.
     */
    public static void insertEvils(Context context, QuestionPaper qp, int status) {

        EventLogger logger = EventLogger.getInstance(context);

        String statusType = "";

        // Status 1 logs markangels and selects the angels subtree, and 2 logs markevils and
        // selects evils; any other value logs nothing and adds no status prefix to the path.
        if (1 == status) {
            logger.logEvent("markangels");
            statusType = "/question_status/angels";
        } else if (2 == status) {
            logger.logEvent("markevils");
            statusType = "/question_status/evils";

        }
        // Fresh services are created and initialised on every call so the paper's topic and year
        // ids can be resolved to their names.
        yearService = new YearService();
        yearService.init(context);

        subjectTopicService = new SubjectTopicService();
        subjectTopicService.init(context);

        String userkey = AppService.getUserKey();
        //Getting Year by year id
        SubjectTopic subjectTopic = subjectTopicService.findById(qp.getTopicid());
        Year year = yearService.findById(qp.getYearid());
        // As for time spent, nothing is written when the topic id does not resolve to a topic.
        if (subjectTopic == null) {
            return;
        }

        // tName, with spaces turned into underscores, is only logged below; the path uses
        // mTopicName.
        String sub = subjectTopic.getName().toLowerCase();
        String tName = sub.replaceAll(" ", "_");
        tName = tName.toLowerCase();

        sub = subjectTopic.getName().toLowerCase();
        // Slashes become underscores because a slash in a database path would split the topic into
        // extra levels. For example, topic "Waves/Sound" gives "waves_sound", while spaces are
        // kept.
        String mTopicName = sub.replaceAll("/", "_");
        mTopicName = mTopicName.toLowerCase();

        Log.e("User key:", tName);
        mDatabase = FirebaseDatabase.getInstance().getReference();
        Map<String, Object> values = new HashMap<String, Object>();

        // Example: status 2, maths, year name "2015", topic "Waves/Sound", download url U and user
        // key K write the number 2 at /question_status/evils/maths/2015/waves_sound/U/K.
        if (App.getSubject().equals("maths")) {

            values.put(statusType + "/maths/" + year.getName() + "/" + mTopicName + "/" + qp.getDownloadurl() + "/" + userkey + "/", status);
            mDatabase.updateChildren(values);

        } else {
            values.put(statusType + "/science/" + year.getName() + "/" + mTopicName + "/" + qp.getDownloadurl() + "/" + userkey + "/", status);
            mDatabase.updateChildren(values);

        }


    }

    /**
     * Stores the time spent on a question at a /timespents path built the same way as in
     * insertEvils. A later call for the same question and user overwrites the earlier value
     * instead of adding to it.
     */
    public static void insertTimeSpent(Context context, QuestionPaper qp, Long timespent) {

        yearService = new YearService();
        yearService.init(context);

        subjectTopicService = new SubjectTopicService();
        subjectTopicService.init(context);

        SubjectTopic subjectTopic = subjectTopicService.findById(qp.getTopicid());

        if (subjectTopic != null) {

            String sub = subjectTopic.getName().toLowerCase();
            String tName = sub.replaceAll(" ", "_");
            tName = tName.toLowerCase();

            sub = subjectTopic.getName().toLowerCase();
            String mTopicName = sub.replaceAll("/", "_");
            mTopicName = mTopicName.toLowerCase();

            //Getting Year by year id
            Year year = yearService.findById(qp.getYearid());
            String userkey = AppService.getUserKey();
            mDatabase = FirebaseDatabase.getInstance().getReference();
            Map<String, Object> values = new HashMap<String, Object>();

            if (App.getSubject().equals("maths")) {

                values.put("/timespents/maths/" + year.getName() + "/" + mTopicName + "/" + qp.getDownloadurl() + "/" + userkey + "/", timespent);
                mDatabase.updateChildren(values);

            } else {

                values.put("/timespents/science/" + year.getName() + "/" + mTopicName + "/" + qp.getDownloadurl() + "/" + userkey + "/", timespent);
                mDatabase.updateChildren(values);

            }
        }
    }

    /**
     * Starts two independent one-shot reads of the physics and chemistry latest_version nodes.
     * Their callbacks may finish in either order, and each saves only its own subject's version.
     */
    public static void getScienceConfig() {

        FirebaseDatabase.getInstance().getReference().child("/contents/full_content/physics/latest_version").addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Firebase returns whole numbers as Long, hence the cast; a missing node gives
                // null, which is passed on to AppService unchanged.
                Long version_code = (Long) dataSnapshot.getValue();
                Log.e("Physics version:", String.valueOf(version_code));
                AppService.savePhysicsContentServerVersion(version_code);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e("Database error:", databaseError.getMessage());
            }
        });

        FirebaseDatabase.getInstance().getReference().child("/contents/full_content/chemistry/latest_version").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Long version_code = (Long) dataSnapshot.getValue();
                Log.e("Chemistry version:", String.valueOf(version_code));
                AppService.saveChemistryContentServerVersion(version_code);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e("Database error:", databaseError.getMessage());
            }
        });
    }

    public static void getMathsConfig() {

        // Same one-shot read as getScienceConfig, for the maths latest_version node, without
        // logging the value.
        FirebaseDatabase.getInstance().getReference().child("/contents/full_content/maths/latest_version").addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Long version_code = (Long) dataSnapshot.getValue();
                AppService.saveMathsContentServerVersion(version_code);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e("Database error:", databaseError.getMessage());
            }
        });
    }

    /**
     * Reads the server expiry date once and acts only when it differs from the stored one.
     */
    public static void getAppExpiryDate(final Context context) {

        FirebaseDatabase.getInstance().getReference().child("/app_expiry_date").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Long appexpirydate = (Long) dataSnapshot.getValue();
                Log.e("AppexpiryDatelocal:", AppService.getAppExpiryDate() + "");
                // Example: with 100 stored and 200 on the server, the new date is saved and the
                // frozen flag is cleared. With 200 on both sides nothing changes, so an unchanged
                // date never unfreezes the app.
                if (appexpirydate.longValue() != AppService.getAppExpiryDate().longValue()) {
                    AppService.saveAppExpiryDate(appexpirydate);
                    AppService.setAppForzenStatus(false);
                    Log.e("AppexpiryDate:", "In");
                }
                Log.d("AppexpiryDate:", String.valueOf(appexpirydate));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e("Database error:", databaseError.getMessage());
            }

        });

    }

    /**
     * Reads /config/versions/<packageName>/latest_version once and saves it as the server config
     * version, without comparing it to the stored one.
     */
    public static void getConfigVersion(String packageName) {

        FirebaseDatabase.getInstance().getReference().child("/config/versions/" + packageName + "/latest_version").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Long versionCode = ((Long) dataSnapshot.getValue());
                AppService.saveAppConfigServerVersion(versionCode);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e("Database error:", databaseError.getMessage());
            }

        });

    }

    private void getDomainByUser(String userID, String subject) {
        mDatabase = FirebaseDatabase.getInstance().getReference();
        DatabaseReference ref = App.getInstance().getDatabase().child("/nsc_files/" + userID + "/" + subject);

        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    private static FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Seconds a fetched config stays cached; fetchConfig replaces the initial 3600 with 43200
     * (twelve hours) before fetching.
     */
    private static long cacheExpiration = 3600;

    /**
     * Fetches remote config values and activates them only when the fetch succeeds, so a failed
     * fetch leaves the active values unchanged.
     */
    public static void fetchConfig() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        cacheExpiration = 43200;
        mFirebaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            mFirebaseRemoteConfig.activateFetched();
                        }
                    }
                });
    }

    public static void checkForceUpdate(final Context context) {
            // Unlike the other reads, this listener stays attached: it fires once with the current
            // value and again on every later change, and nothing here removes it. Each firing
            // saves the force-update version only when it differs from the stored one.
            FirebaseDatabase.getInstance().getReference("config/versions/android_force_updatable_version").addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    Long database_updated_version=(Long)dataSnapshot.getValue();
                    Log.e("force_update_version:", String.valueOf(database_updated_version));
                    Log.e("VERSION_CODE:", String.valueOf(56));
                    Log.e("version_VERSION_CODE:",String.valueOf(AppService.getAppForceUpdateVersion()));
                    if(database_updated_version.longValue()!=AppService.getAppForceUpdateVersion().longValue()) {
                        AppService.saveAppForceUpdateVersion(database_updated_version);
                        Log.e("version_VERSION_CODE:","In");
                    }

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
    }

}
