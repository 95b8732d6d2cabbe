/*
 * Robolectric tests cover FireBaseServices, AppService, UserService and the two token-refresh
 * services. They write to the Firebase Realtime Database instance the app uses and read nodes back
 * through server(), which attaches the same kind of single-value listener the app does. Writes and
 * listener callbacks land only after the main looper is idled, so every write or read here is
 * followed by an idle. Settings the services save are checked through AppService and UserService
 * getters.
 */
package com.elnerix.nscexamprep.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.content.Context;
import android.os.Looper;

import com.elnerix.nscexamprep.HeyFireBaseInstanceIdService;
import com.elnerix.nscexamprep.models.QuestionPaper;
import com.elnerix.nscexamprep.models.SubjectTopic;
import com.elnerix.nscexamprep.models.User;
import com.elnerix.nscexamprep.models.UserAccount;
import com.elnerix.nscexamprep.models.UserData;
import com.elnerix.nscexamprep.models.UserInfo;
import com.elnerix.nscexamprep.models.Year;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FireBaseServicesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Reads a node of the server stand-in the way the app does: a single-value listener. */
    public static Object server(String path) {
        // A one-element array lets the listener assign the result. "unread" stays when no callback
        // ran, so it stands apart from null, which means the node is absent.
        final Object[] value = {"unread"};
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // Idling delivers the listener's onDataChange before the value is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return value[0];
    }

    static void setServer(String path, Object value) {
        // The write is followed by an idle, so listeners that are already attached see the new
        // value before the test goes on.
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void userRecordsGoUnderAPushedKeyOfTheSubjectsListAndAreUpdatedThere() {
        User user = new User();
        user.setName("Thandi");
        // The record is pushed under /nsc_maths_users, and the pushed key becomes the saved user
        // key, as the next line reads.
        FireBaseServices.insertUser(user, "maths");
        String mathsKey = AppService.getUserKey();
        assertEquals("Thandi", ((Map<?, ?>) server("/nsc_maths_users/" + mathsKey)).get("name"));
        assertEquals("Thandi", AppService.getUser().getName());

        UserData data = new UserData();
        data.setManufacturer("robolectric");
        // A second insert pushes a new key under the science list and replaces the saved key. The
        // maths list has no record under the new key.
        FireBaseServices.insertUserData(data, "science");
        String key = AppService.getUserKey();
        assertNotEquals(mathsKey, key);
        assertNull(server("/nsc_maths_users/" + key));

        // The token and app version are written into the record under the current key and land as
        // gcmtoken and appversion. The version is also kept in AppService.
        FireBaseServices.insertFcmToken("token-1");
        FireBaseServices.insertAppVersion("4.2.8");
        Map<?, ?> record = (Map<?, ?>) server("/nsc_science_users/" + key);
        assertEquals("robolectric", record.get("manufacturer"));
        assertEquals("token-1", record.get("gcmtoken"));
        assertEquals("4.2.8", record.get("appversion"));
        assertEquals("4.2.8", AppService.getAppVersion());
    }

    @Test
    public void marksAndTimeSpentAreWrittenUnderYearTopicAndQuestion() {
        SubjectTopicService topics = new SubjectTopicService();
        topics.init(context);
        // The topic "Work/Energy" appears as "work_energy" in the node paths below, lowercased
        // with the slash turned into an underscore.
        topics.create(new SubjectTopic(1L, "Work/Energy", "Force, Energy and Momentum", 1L));
        YearService years = new YearService();
        years.init(context);
        years.create(new Year(1L, "2019", "Nov", 1L, 1L));
        QuestionPaper qp = DatabaseServicesTest.paper(years.findByName("2019").getId(), 1,
                topics.findByName("Work/Energy").getId(), "1", 4, 0);
        AppService.saveUserKey("learner");

        // Difficulty 1 is written under angels and 2 under evils. The leaf key is the saved user
        // key "learner", and the value is the mark.
        FireBaseServices.insertEvils(context, qp, 1);
        FireBaseServices.insertEvils(context, qp, 2);
        FireBaseServices.insertTimeSpent(context, qp, 95L);

        assertEquals(1L, server("/question_status/angels/science/2019/work_energy/q4/learner"));
        assertEquals(2L, server("/question_status/evils/science/2019/work_energy/q4/learner"));
        assertEquals(95L, server("/timespents/science/2019/work_energy/q4/learner"));

        // With an unknown topic id and a changed url, neither write lands at the asserted paths
        // under the old topic.
        qp.setTopicid(999L);
        qp.setDownloadurl("missing");
        FireBaseServices.insertTimeSpent(context, qp, 5L);
        FireBaseServices.insertEvils(context, qp, 2);
        assertNull(server("/timespents/science/2019/work_energy/missing"));
        assertNull(server("/question_status/evils/science/2019/work_energy/missing"));
    }

    @Test
    public void configReadsAreKeptInTheAppSettings() {
        // The version nodes are set before the config reads, so the single reads below find them.
        setServer("/contents/full_content/physics/latest_version", 12);
        setServer("/contents/full_content/chemistry/latest_version", 13);
        setServer("/contents/full_content/maths/latest_version", 14);
        setServer("/config/versions/com.elnerix.nscexamprep.science/latest_version", 3);

        FireBaseServices.getScienceConfig();
        FireBaseServices.getMathsConfig();
        FireBaseServices.getConfigVersion("com.elnerix.nscexamprep.science");
        FireBaseServices.fetchConfig();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Long.valueOf(12), AppService.getPhysicsContentServerVersion());
        assertEquals(Long.valueOf(13), AppService.getChemistryContentServerVersion());
        assertEquals(Long.valueOf(14), AppService.getMathsContentServerVersion());
        assertEquals(Long.valueOf(3), AppService.getAppConfigServerVersion());
        // activateFetched returning false means fetchConfig left nothing fetched waiting to be
        // activated, and the message is shown only on failure.
        assertFalse("fetchConfig activated what it fetched", FirebaseRemoteConfig.getInstance().activateFetched());
    }

    @Test
    public void aChangedExpiryDateIsStoredAndUnfreezesAnUnchangedOneDoesNot() {
        // The app starts frozen. The first expiry read keeps it frozen, and a different value on
        // the second read unfreezes it and is stored.
        AppService.setAppForzenStatus(true);
        setServer("/app_expiry_date", 1924972199000L);
        FireBaseServices.getAppExpiryDate(context);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppService.isFrozen());

        setServer("/app_expiry_date", 1600000000000L);
        FireBaseServices.getAppExpiryDate(context);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppService.isFrozen());
        assertEquals(Long.valueOf(1600000000000L), AppService.getAppExpiryDate());
    }

    @Test
    public void theForceUpdateVersionFollowsTheServer() {
        setServer("/config/versions/android_force_updatable_version", 10);
        FireBaseServices.checkForceUpdate(context);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Long.valueOf(10), AppService.getAppForceUpdateVersion());

        // checkForceUpdate is not called again, yet the stored version follows the server, so its
        // listener stays attached after the first read.
        setServer("/config/versions/android_force_updatable_version", 57);
        assertEquals(Long.valueOf(57), AppService.getAppForceUpdateVersion());
    }

    @Test
    public void userServiceKeepsAccountsAndLocalFlags() {
        // A Google account is saved and read back, and both its email and its Account name are
        // kept.
        UserService.saveGoogleAccount(new GoogleSignInAccount(new Account("t@x.org", "com.google"),
                "Thandi M", "t@x.org", "M", "g-1"));
        assertEquals("t@x.org", UserService.getGoogleAccount().getEmail());
        assertEquals("t@x.org", UserService.getGoogleAccount().getAccount().name);

        UserAccount account = new UserAccount();
        account.setEmail("a@x.org");
        account.setStudentid("s-1");
        UserService.saveUserAccount(account);
        assertEquals("a@x.org", UserService.getUserAccount().getEmail());
        assertEquals("s-1", UserService.getUserAccount().getStudentid());

        UserInfo temp = new UserInfo();
        temp.setStudentId("s-9");
        UserService.saveTempUser(temp);
        assertEquals("s-9", UserService.getTempUser().getStudentId());

        // The installation date reads 0 before it is set, and the setter's value is returned
        // afterwards.
        assertEquals(Long.valueOf(0), UserService.getInstallationDate());
        UserService.setInstallationDate(77L);
        UserService.saveProfilePicturePath("/pic.png");
        UserService.setCacheEnabledStatus(true);
        assertEquals(Long.valueOf(77), UserService.getInstallationDate());
        assertEquals("/pic.png", UserService.getProfilePicturePath());
        assertTrue(UserService.getCacheEnabledStatus());
    }

    @Test
    public void aTokenRefreshIsStoredAndLogged() {
        // A token refresh from NscFireBaseInstanceIdService stores the current instance token in
        // AppService.
        Robolectric.buildService(NscFireBaseInstanceIdService.class).create().get().onTokenRefresh();
        assertEquals(FirebaseInstanceId.getInstance().getToken(), AppService.getFcmToken());

        Robolectric.buildService(HeyFireBaseInstanceIdService.class).create().get().onTokenRefresh();
        boolean logged = false;
        // Any log item under the tag with the "Refreshed token" message counts, wherever it
        // appears in the log.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HeyFireBaseInstance")) {
            logged |= item.msg.equals("Refreshed token");
        }
        assertTrue(logged);
    }

}
