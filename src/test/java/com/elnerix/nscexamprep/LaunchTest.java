/*
 * Drives the app through Robolectric from its launcher intent. Before each test the Firebase
 * database is seeded, so the start-up reads an expiry date, a forced-update version and a physics
 * content version. Each test calls launch, which sets the media-image permission, builds
 * SplashActivity with the launcher intent and settles the main looper. The test then checks what
 * the start produced: the home layout, dialogs, the local subject database, files under the
 * external files directory and the users recorded on the server. Some tests change a seed value or
 * a stored preference before launching, to steer the start into the freeze, update or reload
 * branches.
 */
package com.elnerix.nscexamprep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elnerix.nscexamprep.models.Subject;
import com.elnerix.nscexamprep.models.Year;
import com.elnerix.nscexamprep.science.R;
import com.elnerix.nscexamprep.service.AppService;
import com.elnerix.nscexamprep.service.SubjectService;
import com.google.firebase.database.FirebaseDatabase;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import static com.elnerix.nscexamprep.service.FireBaseServicesTest.server;

/** The app started from the manifest's launcher, with the server at the seed's values. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * The Robolectric application. launch uses it for permissions and the launcher intent, and
     * tests use it for preferences, strings and storage paths.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void serverAtTheAppsDefaults() {
        // AsyncTasks run inline on the calling thread, so background work started by the splash
        // has finished by the time launch returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The seed values: an expiry date the start treats as still ahead, a forced-update version
        // of 10, which the update test shows is low enough not to force an update, and physics
        // content version 9. Tests that need another branch overwrite one of these before
        // launching.
        FirebaseDatabase.getInstance().getReference("/app_expiry_date").setValue(1924972199000L);
        FirebaseDatabase.getInstance().getReference("/config/versions/android_force_updatable_version").setValue(10);
        FirebaseDatabase.getInstance().getReference("/contents/full_content/physics/latest_version").setValue(9);
        // Drains the main looper so that anything these writes queued there has run before a test
        // starts.
        settle();
    }

    private static void settle() {
        // Runs main-looper tasks and advances the clock by one second, so delayed posts due within
        // that second also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Starts the launcher activity as the host does; the learner has granted the permission or not. */
    private Activity launch(boolean granted) {
        // The permission is set before the activity is built, because the denied test shows that
        // the start itself requests it.
        if (granted) {
            shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        } else {
            shadowOf(app).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        }
        // Uses the intent the manifest declares for the launcher, so the activity starts with the
        // same action and categories as from the home screen.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup runs create, start, post-create and resume and makes the window visible; the
        // settle afterwards lets the start's queued steps finish.
        Activity activity = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        settle();
        return activity;
    }

    private static String latestDialogMessage() {
        // Reads the standard message view of the most recent dialog, which requires that some
        // dialog was shown.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** The start command: the launcher's screen, written to target/screens/home.png. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void launchWithPermissionReachesTheHomeMenu() throws Exception {
        Activity splash = launch(true);
        // A visible home layout means the start got past the permission, expiry and version
        // checks; the other tests show it stays invisible when one of them stops the start.
        assertEquals(View.VISIBLE, splash.findViewById(R.id.home_layout).getVisibility());
        SubjectService subjects = new SubjectService();
        subjects.init(app);
        // The lookups and the 2019 physics index file show that the start filled the local
        // database and unpacked the bundled content into the external files directory.
        assertNotNull(subjects.findByName("Physics"));
        assertNotNull(subjects.findByName("Chemistry"));
        assertTrue(new File(app.getExternalFilesDir(null), ".NscExamPrep/NSC_Content/Physics/2019/p1q1/index.html").exists());

        View screen = splash.getWindow().getDecorView();
        // The decor view was laid out by setup, so its width and height give the bitmap size;
        // native graphics mode makes draw render real pixels.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File png = new File("target/screens/home.png");
        // The path is relative to the working directory, and mkdirs creates target/screens if it
        // is missing.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void launchWithPermissionDeniedShowsThePermissionDialog() {
        Activity splash = launch(false);
        // With the permission denied, the splash requested it, and the first permission in that
        // request is the media-image one.
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        // Answers the request as the system would, with a denial for the single permission.
        splash.onRequestPermissionsResult(104, new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.permission_denied_message), latestDialogMessage());
        assertEquals(View.INVISIBLE, splash.findViewById(R.id.home_layout).getVisibility());
    }

    @Test
    public void aPastExpiryDateFreezesTheApp() {
        // An expiry timestamp earlier than the seed's, which the start treats as passed: the app
        // freezes and shows the forced-update message instead of the home menu.
        FirebaseDatabase.getInstance().getReference("/app_expiry_date").setValue(1500000000000L);
        Activity splash = launch(true);
        assertTrue(AppService.isFrozen());
        assertEquals(app.getString(R.string.force_update_message), latestDialogMessage());
        assertEquals(View.INVISIBLE, splash.findViewById(R.id.home_layout).getVisibility());
    }

    @Test
    public void aForceUpdateVersionAbove56AsksForTheUpdate() {
        // 57 is above the app's version of 56, so the start must freeze and ask for an update.
        FirebaseDatabase.getInstance().getReference("/config/versions/android_force_updatable_version").setValue(57);
        Activity splash = launch(true);
        assertTrue(AppService.isFrozen());
        boolean asked = false;
        // The update message need not be in the latest dialog, so every shown dialog is checked; a
        // dialog without the standard message view is skipped before the cast.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            asked |= dialog.findViewById(android.R.id.message) != null
                    && ((TextView) dialog.findViewById(android.R.id.message)).getText().toString().equals(app.getString(R.string.update_app_message));
        }
        assertTrue(asked);
        assertEquals(View.INVISIBLE, splash.findViewById(R.id.home_layout).getVisibility());
    }

    @Test
    public void aNewAppVersionReloadsTheDatabase() {
        SubjectService subjects = new SubjectService();
        subjects.init(app);
        Subject stray = new Subject();
        stray.setName("Biology");
        stray.setCreated(1L);
        // A subject that the bundled content does not contain, so its absence afterwards shows
        // that the tables were replaced.
        subjects.create(stray);
        // Marks the database as already loaded and stores an older app version, 55, so the start
        // sees a version change rather than a first install.
        AppService.setDatabaseStatus(true);
        app.getSharedPreferences("nscapp.settings", 0).edit().putFloat("version", 55f).commit();

        launch(true);
        database.DaoSession.refresh();
        // The reload replaced the rows instead of adding to them: Biology is gone, Physics is
        // back, and the start stored the new version, 56.
        assertNull(subjects.findByName("Biology"));
        assertNotNull(subjects.findByName("Physics"));
        assertEquals(56f, AppService.getVersion(), 0f);
    }

    @Test
    public void aReloadThatFailsIsDoneAgainAtTheNextStart() throws Exception {
        // The same upgrade state as the test above, so this start attempts a reload.
        AppService.setDatabaseStatus(true);
        app.getSharedPreferences("nscapp.settings", 0).edit().putFloat("version", 55f).commit();
        // A file stands where the content folder goes, so the reload cannot unzip.
        File blocked = new File(app.getExternalFilesDir(null), ".NscExamPrep");
        Files.write(blocked.toPath(), new byte[0]);
        launch(true);
        // Removing the file lets the next start create the folder. Physics being found afterwards
        // shows that the failed reload was not recorded as done and the second start repeated it.
        blocked.delete();

        launch(true);
        SubjectService subjects = new SubjectService();
        subjects.init(app);
        assertNotNull(subjects.findByName("Physics"));
    }

    @Test
    public void theHomeButtonsOpenTheDashboardsAndRegisterTheDeviceOnce() {
        Activity splash = launch(true);
        // The physics image opens the dashboard for paper 1, and the click also registers the
        // device with the server.
        splash.findViewById(R.id.phy_menu_image).performClick();
        Intent physics = shadowOf(splash).getNextStartedActivity();
        assertEquals(DashboardHomeActivity.class.getName(), physics.getComponent().getClassName());
        assertEquals("Physics", physics.getStringExtra("subject"));
        assertEquals("1", physics.getStringExtra("paper"));
        // Lets the registration write reach the server before the user count is taken as the
        // baseline.
        settle();
        // server reads a path from the test database that is shared with the Firebase service
        // tests.
        Map<?, ?> users = (Map<?, ?>) server("/nsc_science_users");
        int registered = users.size();
        assertNotNull(AppService.getUserData());

        // The chemistry image opens the dashboard for paper 2 and stores 2 as the current paper.
        splash.findViewById(R.id.chem_menu_image).performClick();
        Intent chemistry = shadowOf(splash).getNextStartedActivity();
        assertEquals("Chemistry", chemistry.getStringExtra("subject"));
        assertEquals("2", AppService.getPaper());
        settle();
        // An unchanged count shows that the second click did not register the device again.
        assertEquals(registered, ((Map<?, ?>) server("/nsc_science_users")).size());

        // The science and maths home screens reuse the chem_menu_image id: on the science screen
        // it opens Chemistry, on the maths screen Maths paper 2.
        ScienceHomeActivity science = Robolectric.buildActivity(ScienceHomeActivity.class).setup().get();
        science.findViewById(R.id.chem_menu_image).performClick();
        assertEquals("Chemistry", shadowOf(science).getNextStartedActivity().getStringExtra("subject"));
        MathsHomeActivity maths = Robolectric.buildActivity(MathsHomeActivity.class).setup().get();
        maths.findViewById(R.id.chem_menu_image).performClick();
        Intent mathsDashboard = shadowOf(maths).getNextStartedActivity();
        assertEquals("Maths", mathsDashboard.getStringExtra("subject"));
        assertEquals("2", mathsDashboard.getStringExtra("paper"));
    }

    /** The start-up caches the server's content version, so By Year offers the bundled 2019 its update. */
    @Test
    public void aNewerServerContentVersionUpdatesTheBundledYear() throws Exception {
        // A local HTTP server serves a zip for version 12; the final file check expects its
        // content to replace the bundled 2019 physics index page.
        HttpServer http = ContentFixture.serveZip("/physics-12.zip", "NSC_Content/Physics/2019/p1q1/index.html", "<html>version 12</html>");
        try {
            // Raises the server's physics version from the seed's 9 to 12 and maps version 12 to
            // the zip's URL on the local server's port.
            FirebaseDatabase.getInstance().getReference("/contents/full_content/physics/latest_version").setValue(12);
            FirebaseDatabase.getInstance().getReference("/contents/versions/physics/12")
                    .setValue("http://127.0.0.1:" + http.getAddress().getPort() + "/physics-12.zip");
            Activity splash = launch(true);
            splash.findViewById(R.id.phy_menu_image).performClick();
            DashboardHomeActivity dashboard = Robolectric.buildActivity(DashboardHomeActivity.class,
                    shadowOf(splash).getNextStartedActivity()).setup().get();
            ((ViewPager) dashboard.findViewById(R.id.viewpager)).setCurrentItem(1);
            // After the pager moves to page 1, settling lets the year list load before it is laid
            // out.
            settle();
            RecyclerView years = DashboardTest.laidOut((RecyclerView) dashboard.findViewById(R.id.years_recycler_view));
            assertEquals("2019", ((TextView) years.getChildAt(0).findViewById(R.id.year_name)).getText().toString());

            // Clicking the bundled 2019 year offers the update because the start cached the newer
            // server version; the positive button downloads and unpacks the zip.
            years.getChildAt(0).performClick();
            settle();
            assertTrue(latestDialogMessage().startsWith("2019 content has an update"));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            settle();

            ContentFixture content = new ContentFixture(app);
            // A fresh fixture reads the stored year, whose version is now 12. After the update the
            // dashboard goes on to open the year's paper screen.
            Year updated = content.years.findByNameSubject("2019", content.subjects.findByName("Physics").getId());
            assertEquals(Long.valueOf(12), updated.getVersion());
            assertEquals("<html>version 12</html>", new String(Files.readAllBytes(new File(app.getExternalFilesDir(null),
                    ".NscExamPrep/NSC_Content/Physics/2019/p1q1/index.html").toPath())));
            Intent opened = shadowOf(dashboard).getNextStartedActivity();
            assertEquals(YearPaperActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals("2019", opened.getStringExtra("year"));
        } finally {
            // Stopped in finally so that a failed assertion does not leave the port bound; 0 means
            // no wait for open exchanges.
            http.stop(0);
        }
    }

    @Test
    public void backTwiceExits() {
        Activity splash = launch(true);
        // The first back press does not finish the activity; a second one does.
        splash.onBackPressed();
        assertFalse(splash.isFinishing());
        splash.onBackPressed();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void theSettingsSwitchShowsAndStoresItsState() {
        // Stored as on before the screen opens, so a checked switch shows that the stored value
        // was read; the click must then store off.
        AppService.setHardwareAccelerated(true);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SwitchCompat accelerated = settings.findViewById(R.id.hardwareAcceleratedSwitch);
        assertTrue(accelerated.isChecked());
        accelerated.performClick();
        assertFalse(AppService.isHardwareAcceleratedEnable());
    }
}
