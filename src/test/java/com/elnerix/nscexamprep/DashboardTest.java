/*
 * Drives the dashboard under Robolectric against one subject stored through ContentFixture: its
 * title and tour, the tab-only pager, topic navigation from the chart and list, the year list's
 * open, update and download choices, the side buttons, and push notifications. AsyncTasks run on
 * the calling thread, and idle() drains the main looper after each action, so every assertion sees
 * the finished result. Started activities are read back from the shadow instead of being launched.
 */
package com.elnerix.nscexamprep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elnerix.nscexamprep.component.CustomViewPager;
import com.elnerix.nscexamprep.models.Subject;
import com.elnerix.nscexamprep.models.SubjectTopic;
import com.elnerix.nscexamprep.models.Year;
import com.elnerix.nscexamprep.science.R;
import com.elnerix.nscexamprep.service.DashboardService;
import com.elnerix.nscexamprep.service.FireBaseMessagingServices;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.mikephil.charting.charts.PieChart;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import app.ui.paper.YearListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    private ContentFixture content;
    private Subject physics;

    /** 2019 is downloaded at the server's version 9, 2018 at an older one, 2017 not at all. */
    @Before
    public void storeYears() {
        // AsyncTasks now run at once on the calling thread, so database and download work is done
        // before the next line.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        content = new ContentFixture(RuntimeEnvironment.getApplication());
        physics = content.subject("Physics");
        SubjectTopic momentum = content.topic(physics, "Momentum", "Force, Energy and Momentum");
        // The year is stored inline, so 2019 gets downloaded 1 and version 9 along with one paper
        // of paper 1.
        content.paper(physics, content.year(physics, "2019", 1, 9), momentum, "1", 1);
        content.year(physics, "2018", 1, 5);
        content.year(physics, "2017", 0, 0);
    }

    /**
     * Runs every task queued on the main looper, including posted UI updates and dialog work.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static DashboardHomeActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DashboardHomeActivity.class)
                .putExtra("subject", "Physics").putExtra("paper", "1");
        // setup() takes the activity through create, start and resume and makes it visible.
        DashboardHomeActivity dashboard = Robolectric.buildActivity(DashboardHomeActivity.class, intent).setup().get();
        idle();
        return dashboard;
    }

    /**
     * Searches the view tree depth first for a ShowcaseView, which is how the tour appears.
     */
    private static boolean showsTour(View view) {
        if (view instanceof ShowcaseView) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsTour(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A fixed 480 by 480 exact size makes RecyclerViews lay out their rows and gives the chart its
     * bounds, with the centre at 240, 240.
     */
    static <T extends View> T laidOut(T view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 480);
        return view;
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down at the same point, so the view sees a tap and
        // not a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static String openedTopic(DashboardHomeActivity dashboard) {
        // Each call takes the next started intent off the queue, so consecutive checks see
        // consecutive launches.
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(TopicWeightageActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("weightage");
    }

    private static RecyclerView years(DashboardHomeActivity dashboard) {
        ((ViewPager) dashboard.findViewById(R.id.viewpager)).setCurrentItem(1);
        idle();
        return laidOut((RecyclerView) dashboard.findViewById(R.id.years_recycler_view));
    }

    @Test
    public void theDashboardOpensWithItsTitleTabsAndTheTourOnce() {
        DashboardHomeActivity dashboard = open();
        assertEquals("Physics - Paper 1", ((TextView) dashboard.findViewById(R.id.title)).getText().toString());
        assertEquals("Physics - Paper 1", dashboard.getSupportActionBar().getTitle().toString());
        TabLayout tabs = dashboard.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("By Year", tabs.getTabAt(1).getText().toString());
        // The tour is shown the first time, and the service then records it as shown.
        assertTrue(showsTour(dashboard.getWindow().getDecorView()));
        assertTrue(DashboardService.isShowed());

        // A second dashboard does not show the tour again, because of the shown flag recorded
        // above.
        assertFalse(showsTour(open().getWindow().getDecorView()));
    }

    @Test
    public void swipesDoNotTurnThePagesButTheTabsDo() {
        DashboardHomeActivity dashboard = open();
        CustomViewPager pager = dashboard.findViewById(R.id.viewpager);
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 100, 0);
        // A down event at 400, 100 is refused by both intercept and touch while paging is off, so
        // a swipe cannot turn the page.
        assertFalse(pager.onInterceptTouchEvent(down));
        assertFalse(pager.onTouchEvent(down));
        ((TabLayout) dashboard.findViewById(R.id.tabs)).getTabAt(1).select();
        assertEquals(1, pager.getCurrentItem());
        pager.setPagingEnabled(true);
        // Once paging is enabled, the same event is handled.
        assertTrue(pager.onTouchEvent(down));
    }

    @Test
    public void aTappedSliceOrTopicRowOpensItsTopic() {
        DashboardHomeActivity dashboard = open();
        PieChart chart = laidOut((PieChart) dashboard.findViewById(R.id.chart));
        // Slices start at three o'clock and run clockwise: Force, Energy and Momentum takes 50 of
        // the 150 marks (0 to 120 degrees), then Kinematic Equations 17 (120 to 160.8 degrees).
        double r = 200;
        // At 60 degrees with radius 200 the point is about 340, 413.2; y grows downwards, so this
        // lies clockwise inside 0 to 120 degrees.
        tap(chart, 240 + (float) (r * Math.cos(Math.toRadians(60))), 240 + (float) (r * Math.sin(Math.toRadians(60))));
        assertEquals("Force, Energy and Momentum", openedTopic(dashboard));
        // At 140 degrees the point is about 86.8, 368.6, inside the 120 to 160.8 degree slice.
        tap(chart, 240 + (float) (r * Math.cos(Math.toRadians(140))), 240 + (float) (r * Math.sin(Math.toRadians(140))));
        assertEquals("Kinematic Equations", openedTopic(dashboard));

        RecyclerView topics = laidOut((RecyclerView) dashboard.findViewById(R.id.topic_recycler_view));
        // The third row on screen shows 12 marks, and clicking it opens its topic the same way a
        // slice does.
        assertEquals("12 marks", ((TextView) topics.getChildAt(2).findViewById(R.id.topic_marks)).getText().toString());
        topics.getChildAt(2).performClick();
        assertEquals("Doppler Effect", openedTopic(dashboard));
    }

    @Test
    public void aCurrentYearOpensAndAnOutdatedOneOffersItsUpdate() {
        // A downloaded year whose version is then cleared to null in the database.
        Year unversioned = content.year(physics, "2016", 1, 0);
        unversioned.setVersion(null);
        content.years.update(unversioned);
        DashboardHomeActivity dashboard = open();
        RecyclerView years = years(dashboard);
        // The stored years 2019, 2018, 2017 and 2016 each get a row, with 2019 at the top.
        assertEquals(4, years.getChildCount());
        assertEquals("2019", ((TextView) years.getChildAt(0).findViewById(R.id.year_name)).getText().toString());

        years.getChildAt(0).performClick();
        Intent opened = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(YearPaperActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("2019", opened.getStringExtra("year"));

        // 2018 is downloaded at version 5, below the 9 of 2019, so it offers an update instead of
        // opening.
        years.getChildAt(1).performClick();
        idle();
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) update.findViewById(android.R.id.message)).getText().toString()
                .startsWith("2018 content has an update"));

        // A downloaded year with no stored version neither opens nor offers anything.
        years.getChildAt(3).performClick();
        idle();
        assertNull(shadowOf(dashboard).getNextStartedActivity());
        // The latest dialog is still the update dialog, which shows that the row at index 3 opened
        // no new one.
        assertEquals(update, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aYearListThatNeverResumedIsDestroyedQuietly() {
        ActivityController<DashboardHomeActivity> host = Robolectric.buildActivity(DashboardHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DashboardHomeActivity.class)
                        .putExtra("subject", "Physics").putExtra("paper", "1")).create();
        YearListFragment years = new YearListFragment();
        Bundle arguments = new Bundle();
        arguments.putString("subject", "Physics");
        arguments.putString("paper", "1");
        years.setArguments(arguments);
        // commitNow attaches the fragment at once, before the activity is destroyed.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, years).commitNow();
        // Destroying with a fragment that never resumed must not throw.
        host.destroy();
        assertTrue(host.get().isDestroyed());
    }

    @Test
    public void aMissingYearDownloadsAndOpens() throws Exception {
        // The entry path has no ".NscExamPrep/" prefix; after download it is found under that
        // folder, as checked below.
        HttpServer http = ContentFixture.serveZip("/2017.zip", "NSC_Content/Physics/2017/p1q1/index.html", "<html>2017</html>");
        try {
            DashboardHomeActivity dashboard = open();
            // Before the server has the year's content, the learner is told it is coming.
            years(dashboard).getChildAt(2).performClick();
            idle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals("Content isn't available...", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

            // Puts the local server's URL under the year's path in the database, so a second try
            // can download from it.
            FirebaseDatabase.getInstance().getReference("/contents/full_content/physics/2017")
                    .setValue("http://127.0.0.1:" + http.getAddress().getPort() + "/2017.zip");
            years(dashboard).getChildAt(2).performClick();
            idle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();

            Year downloaded = content.years.findByNameSubject("2017", physics.getId());
            // The download marks the year downloaded and gives it version 9, the same as 2019.
            assertEquals(Long.valueOf(1), downloaded.getDownloadstatus());
            assertEquals(Long.valueOf(9), downloaded.getVersion());
            assertTrue(new java.io.File(dashboard.getExternalFilesDir(null), ".NscExamPrep/NSC_Content/Physics/2017/p1q1/index.html").exists());
            Intent opened = shadowOf(dashboard).getNextStartedActivity();
            assertEquals(YearPaperActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals("2017", opened.getStringExtra("year"));
        } finally {
            // Stops the server at once, whether the test passed or failed.
            http.stop(0);
        }
    }

    @Test
    public void theButtonsOpenEvilQuestionsDataSheetsAndTheSupportChat() {
        DashboardHomeActivity dashboard = open();
        dashboard.findViewById(R.id.evilclick).performClick();
        assertEquals(EvilQuestionsActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        dashboard.findViewById(R.id.datasheet).performClick();
        assertEquals(DataSheetsActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());

        // Without the chat app's package installed, the share button opens its store page by a
        // market URI and shows a toast.
        dashboard.findViewById(R.id.whatsAppShare).performClick();
        assertEquals("market://details?id=com.whatsapp", shadowOf(dashboard).getNextStartedActivity().getData().toString());
        assertEquals("WhatsApp not Installed", ShadowToast.getTextOfLatestToast());

        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // Once a package with that name is installed, the same button starts the chat app's
        // conversation component with the jid extra.
        shadowOf(dashboard.getPackageManager()).installPackage(whatsApp);
        dashboard.findViewById(R.id.whatsAppShare).performClick();
        Intent chat = shadowOf(dashboard).getNextStartedActivity();
        assertEquals("com.whatsapp.Conversation", chat.getComponent().getClassName());
        assertEquals("27000000000", chat.getStringExtra("jid"));
    }

    @Test
    public void aPushMessageIsNotifiedAndOpensTheDashboard() {
        Robolectric.buildService(FireBaseMessagingServices.class).create().get()
                .onMessageReceived(new RemoteMessage("server", "New 2019 questions"));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New 2019 questions", shadowOf(notification).getContentText().toString());
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(DashboardHomeActivity.class.getName(), opens.getComponent().getClassName());
        assertNotNull(opens.getStringExtra("paper"));

        // A data-only message has nothing to show.
        Robolectric.buildService(FireBaseMessagingServices.class).create().get()
                .onMessageReceived(new RemoteMessage("server", null));
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
    }
}
