/*
 * Robolectric tests drive the year, topic and evil-question list screens against a local content
 * database that storeAYear seeds. They check row titles and icons, the marks stored for a paper,
 * the intent the play button starts, refused and successful year downloads, and the data sheet
 * link. The helpers open a screen with a theme extra and drain the main looper, and they lay the
 * list out tall so every RecyclerView row is bound. They also re-read papers after
 * DaoSession.refresh, so assertions see stored rows rather than cached objects. AsyncTasks run
 * inline, so a click followed by idle() finishes its background and UI work before the next
 * assertion.
 */
package com.elnerix.nscexamprep;

import static com.elnerix.nscexamprep.service.FireBaseServicesTest.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.elnerix.nscexamprep.models.QuestionPaper;
import com.elnerix.nscexamprep.models.Subject;
import com.elnerix.nscexamprep.models.SubjectTopic;
import com.elnerix.nscexamprep.models.Year;
import com.elnerix.nscexamprep.science.R;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import database.DaoSession;
import theme.ThemeSetting;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuestionListsTest {

    /**
     * Both topics share this weightage name, so TopicWeightageActivity lists them together under
     * the one weightage.
     */
    private static final String WEIGHTAGE = "Force, Energy and Momentum";

    /**
     * The content fixture creates the subject, years, topics and papers, and the tests also query
     * its papers and years services directly.
     */
    private ContentFixture content;
    private Subject physics;
    private Year current;
    private SubjectTopic momentum;
    private QuestionPaper q1;
    private QuestionPaper q2;
    /**
     * Question 3 of 2019 is stored as unavailable, so its row shows the download thumbnail instead
     * of being playable.
     */
    private QuestionPaper unavailable;

    /** 2019 is downloaded at the server's version (9 until the server says otherwise); its question 3 is not. */
    @Before
    public void storeAYear() {
        // Paused AsyncTasks run on the submitting thread through this executor, so their work is
        // done by the time execute returns and only main-looper posts remain for idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        content = new ContentFixture(RuntimeEnvironment.getApplication());
        physics = content.subject("Physics");
        current = content.year(physics, "2019", 1, 9);
        momentum = content.topic(physics, "Momentum", WEIGHTAGE);
        SubjectTopic energy = content.topic(physics, "Energy", WEIGHTAGE);
        // The three papers belong to paper "1" of 2019: questions 1 and 3 are under Momentum and
        // question 2 is under Energy.
        q1 = content.paper(physics, current, momentum, "1", 1);
        q2 = content.paper(physics, current, energy, "1", 2);
        unavailable = content.paper(physics, current, momentum, "1", 3);
        // The flag is written back with update, so the stored row is unavailable and not only this
        // object.
        unavailable.setAvailablestatus(0L);
        content.papers.update(unavailable);
    }

    private static void idle() {
        // Runs every task queued on the main looper, including callbacks that the inline
        // AsyncTasks and database listeners posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The extras are flattened key/value pairs: ("year", "2019", "subject", "Physics") puts
     * year=2019 and subject=Physics. An odd count throws at the last key, because extras[i + 1] is
     * out of bounds.
     */
    private static <T extends Activity> T open(Class<T> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("KEY_ARG_CURRENT_THEME", ThemeSetting.DEFAULT_THEME);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // setup() takes the activity through create, start, resume and visible before the looper
        // is drained.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** The list's rows, laid out on a tall screen so that every row is bound. */
    private static List<View> rows(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.list);
        // Robolectric does not lay views out by itself. Without an explicit measure and layout the
        // RecyclerView would have no attached children, and at 4000 px every row here fits and is
        // bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The paper as stored now. */
    private QuestionPaper stored(QuestionPaper paper) {
        // DaoSession.refresh drops cached entities, so findById reads the current row. The refresh
        // test in DatabaseServicesTest shows that a cached read stays stale without it.
        DaoSession.refresh();
        return content.papers.findById(paper.getId());
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.title)).getText().toString();
    }

    private static void click(View row, int id) {
        row.findViewById(id).performClick();
        idle();
    }

    /** Taps the card to expand it, then its play button. */
    private static Intent play(Activity activity, int row) {
        // The rows are fetched again after every click, because expanding the card can rebind the
        // row views. The play button must be shown before it is clicked.
        View card = rows(activity).get(row);
        card.performClick();
        idle();
        assertTrue(rows(activity).get(row).findViewById(R.id.play_button).isShown());
        click(rows(activity).get(row), R.id.play_button);
        // Returns and consumes the last intent the activity started, or null if the play button
        // started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** How many registrations an "update_topics" broadcast reaches. */
    private static int updateReceivers() {
        // Each test expects exactly 1, so a screen that registered its reload receiver twice would
        // fail.
        return shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("update_topics")).size();
    }

    private static List<Dialog> connectingDialogs() {
        List<Dialog> connecting = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // getShownDialogs keeps every dialog shown since the test began, closed ones included,
            // so this count only grows across calls.
            if (dialog instanceof ProgressDialog && shadowOf((ProgressDialog) dialog).getMessage()
                    .equals(RuntimeEnvironment.getApplication().getString(R.string.connecting))) {
                connecting.add(dialog);
            }
        }
        return connecting;
    }

    /** Taps Yes on the download prompt while the server refuses the read: a connecting dialog shows, closes, and the failure shows. */
    private static void refusedDownload() {
        // Taken before the tap, so the connecting dialog that the tap opens sits at index shown.
        int shown = connectingDialogs().size();
        // Reads under /contents fail until refuseNoReads in the finally block, so a failed
        // assertion cannot leave later tests refused.
        FirebaseDatabase.getInstance().refuseReads("/contents");
        try {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            List<Dialog> connecting = connectingDialogs();
            assertEquals(shown + 1, connecting.size());
            assertFalse(connecting.get(shown).isShowing());
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.download_failed), ShadowToast.getTextOfLatestToast());
        } finally {
            FirebaseDatabase.getInstance().refuseNoReads();
        }
    }

    private static int playedQuestion(Intent intent) {
        QuestionPaper[] papers = new Gson().fromJson(intent.getStringExtra("questions"), QuestionPaper[].class);
        // The position extra indexes the questions array. With questions [q1, q2] and position 1
        // the result is 2. A missing extra gives -1 and the indexing throws.
        return papers[(int) intent.getLongExtra("position", -1)].getQuestion().intValue();
    }

    @Test
    public void aYearsPapersShowTheirStateAndPlayTheChosenOne() throws Exception {
        // Question 1's image file is there but empty, as after an interrupted download: no picture.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        java.nio.file.Files.write(content.write(".NscExamPrep/NSC_Content/Physics/2019/p1q1/question.png", "").toPath(), new byte[0]);
        YearPaperActivity screen = open(YearPaperActivity.class, "year", "2019", "subject", "Physics", "paper", "1");
        assertEquals(1, updateReceivers());
        List<View> rows = rows(screen);
        // The four rows are the "Paper 1" header followed by questions 1, 2 and 3.
        assertEquals(4, rows.size());
        assertEquals("Paper 1", title(rows.get(0)));
        assertEquals("2019 Paper 1 Question 3", title(rows.get(3)));
        // Question 1 is available, so it hides the download thumbnail, and the unavailable
        // question 3 shows it.
        assertEquals(View.GONE, rows.get(1).findViewById(R.id.download_thumbnail).getVisibility());
        assertEquals(View.VISIBLE, rows.get(3).findViewById(R.id.download_thumbnail).getVisibility());

        // Row 2 is question 2. The played array holds 2 papers, the available q1 and q2, and it
        // leaves out the unavailable q3.
        Intent played = play(screen, 2);
        assertEquals(ActiveActivity.class.getName(), played.getComponent().getClassName());
        assertEquals(2, playedQuestion(played));
        assertEquals(2, new Gson().fromJson(played.getStringExtra("questions"), QuestionPaper[].class).length);
        // Tapping the collapse icon hides the play button again.
        click(rows(screen).get(2), R.id.ic_expand_less);
        assertFalse(rows(screen).get(2).findViewById(R.id.play_button).isShown());
    }

    @Test
    public void theCompletedToggleAndTheThreeMarksAreStored() {
        YearPaperActivity screen = open(YearPaperActivity.class, "year", "2019", "subject", "Physics", "paper", "1");
        // Row 1 is question 1, and the hundred_marking toggle stores 1 in its completed status.
        click(rows(screen).get(1), R.id.hundred_marking);
        assertEquals(Long.valueOf(1), stored(q1).getCompleted_status());

        // marksmiley opens the three marks, and each stores a difficulty: angry 2, angel 1,
        // neutral 0. The angry mark also writes a node under the evils path keyed by subject
        // group, year, lowercased topic and question.
        click(rows(screen).get(1), R.id.marksmiley);
        click(rows(screen).get(1), R.id.angry_emotion);
        assertEquals(Long.valueOf(2), stored(q1).getDifficultystatus());
        assertNotNull(server("/question_status/evils/science/2019/momentum/p1q1"));
        click(rows(screen).get(1), R.id.angel_emotion);
        assertEquals(Long.valueOf(1), stored(q1).getDifficultystatus());
        click(rows(screen).get(1), R.id.neutal_emotion);
        assertEquals(Long.valueOf(0), stored(q1).getDifficultystatus());
    }

    @Test
    public void anUnavailablePaperDownloadsItsYearFromTheServersUrl() throws Exception {
        // The served zip holds question 4's page and a config csv that lists questions 3 and 4 as
        // available at version 9.
        HttpServer http = ContentFixture.serveZip("/physics-2019.zip", "NSC_Content/Physics/2019/p1q4/index.html", "<html>4</html>",
                "csv/nsc-config.csv", "subject,year,month,year_downloaded,year_version,topic,weightage,paper,question,"
                        + "downloadurl,available,relevant,infostatus,infomessage\n"
                        + "Physics,2019,Nov,0,9,Momentum,\"" + WEIGHTAGE + "\",1,3,p1q3,1,1,0,\n"
                        + "Physics,2019,Nov,0,9,Momentum,\"" + WEIGHTAGE + "\",1,4,p1q4,1,1,0,\n");
        try {
            // The app reads the year's zip address from this node, so the download fetches from
            // the local HTTP server.
            FirebaseDatabase.getInstance().getReference("/contents/full_content/physics/2019")
                    .setValue("http://127.0.0.1:" + http.getAddress().getPort() + "/physics-2019.zip");
            YearPaperActivity screen = open(YearPaperActivity.class, "year", "2019", "subject", "Physics", "paper", "1");
            // The first attempt is refused, and the second goes through the prompt with reads
            // allowed.
            click(rows(screen).get(3), R.id.download_thumbnail);
            refusedDownload();
            click(rows(screen).get(3), R.id.download_thumbnail);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();

            // There are 4 papers because the csv adds question 4 and updates question 3 in place,
            // rather than storing a duplicate.
            assertEquals(4, content.papers.findByYearSubject(current.getId(), physics.getId()).size());
            assertEquals(Long.valueOf(1), stored(unavailable).getAvailablestatus());
            assertEquals(Long.valueOf(1), content.years.findById(current.getId()).getDownloadstatus());
            List<View> rows = rows(screen);
            // The five rows are the header plus questions 1 to 4, and the new question appears
            // last.
            assertEquals(5, rows.size());
            assertEquals("2019 Paper 1 Question 4", title(rows.get(4)));
            assertTrue(new java.io.File(screen.getExternalFilesDir(null), ".NscExamPrep/NSC_Content/Physics/2019/p1q4/index.html").exists());
        } finally {
            // stop(0) closes the server immediately, so its port is freed even when an assertion
            // fails.
            http.stop(0);
        }
    }

    @Test
    public void aTopicsPapersAreGroupedByTopicAndItsMenuOpensTheDataSheet() {
        // A 2018 year adds a third Momentum paper, question 7, so the topic list spans years.
        Year older = content.year(physics, "2018", 1, 9);
        content.paper(physics, older, momentum, "1", 7);
        TopicWeightageActivity screen = open(TopicWeightageActivity.class, "weightage", WEIGHTAGE, "subject", "Physics", "paper", "1");
        assertEquals(1, updateReceivers());
        List<View> rows = rows(screen);
        // Rows 0 to 3 are the Momentum header and its 3 papers, and rows 4 and 5 are the Energy
        // header and q2.
        assertEquals(6, rows.size()); // Momentum: 3 papers, Energy: 1
        assertEquals("Momentum", title(rows.get(0)));
        assertEquals("Energy", title(rows.get(4)));

        Intent played = play(screen, 5);
        assertEquals(2, playedQuestion(played));
        // A reload after the player's update lists each paper once.
        screen.sendBroadcast(new Intent("update_topics"));
        idle();
        played = play(screen, 5);
        assertEquals(2, playedQuestion(played));
        assertEquals(3, new Gson().fromJson(played.getStringExtra("questions"), QuestionPaper[].class).length);

        // The unavailable paper's download: refused twice, each time with its own connecting dialog.
        View download = null;
        // The row is found by title because its index depends on grouping. If titles repeat, the
        // last match wins.
        for (View row : rows(screen)) {
            if (title(row).equals("2019 Paper 1 Question 3")) {
                download = row;
            }
        }
        // Each refused attempt must add its own new connecting dialog and then close it, which
        // refusedDownload checks against the count taken before the tap.
        click(download, R.id.download_thumbnail);
        refusedDownload();
        click(download, R.id.download_thumbnail);
        refusedDownload();

        // Selecting the data sheet menu item starts DataSheetsActivity, whose intent is built into
        // a real activity below.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.datasheet));
        Intent sheet = shadowOf(screen).getNextStartedActivity();
        assertEquals(DataSheetsActivity.class.getName(), sheet.getComponent().getClassName());
        ActivityController<DataSheetsActivity> dataSheet = Robolectric.buildActivity(DataSheetsActivity.class, sheet).setup();
        String url = shadowOf((android.webkit.WebView) dataSheet.get().findViewById(R.id.activity_main_webview)).getLastLoadedUrl();
        // The url is passed as the assertion message, so a failure prints the address that
        // actually loaded.
        assertTrue(url, url.endsWith(".NscExamPrep/NSC_Content/data_sheet/physics_chemistry/physics.html?topicid=11"));
        // Closed while the page still loads, the sheet takes its loading dialog with it.
        Dialog loading = ShadowDialog.getLatestDialog();
        // Destroying the activity must dismiss the loading dialog, which is still open because the
        // page never finishes loading here.
        dataSheet.destroy();
        assertFalse(loading.isShowing());

        // Opened without a theme, the topic's screen takes the default one.
        Intent themeless = new Intent(RuntimeEnvironment.getApplication(), TopicWeightageActivity.class)
                .putExtra("weightage", WEIGHTAGE).putExtra("subject", "Physics").putExtra("paper", "1");
        assertNotNull(Robolectric.buildActivity(TopicWeightageActivity.class, themeless).setup().get());
    }

    @Test
    public void theEvilListShowsEvilPapersOnlyGroupedByTopic() throws Exception {
        // Only q2 gets difficulty 2, which is the evil mark, and it is stored before the screen
        // opens.
        q2.setDifficultystatus(2L);
        content.papers.update(q2);
        // Its image file is there but empty, as after an interrupted download: no picture.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        java.nio.file.Files.write(content.write(".NscExamPrep/NSC_Content/Physics/2019/p1q2/question.png", "").toPath(), new byte[0]);
        EvilQuestionsActivity screen = open(EvilQuestionsActivity.class, "subject", "Physics", "paper", "1");
        assertEquals(1, updateReceivers());
        List<View> rows = rows(screen);
        // The Energy header and q2 are the only rows, because Momentum has no evil paper and gets
        // no header.
        assertEquals(2, rows.size());
        assertEquals("Energy", title(rows.get(0)));
        assertEquals("2019 Paper 1 Question 2", title(rows.get(1)));

        Intent played = play(screen, 1);
        assertEquals(2, playedQuestion(played));
        // The evil list starts the player with playstatus 0. The default of -1 would show that the
        // extra is missing.
        assertEquals(0, played.getIntExtra("playstatus", -1));
    }
}
