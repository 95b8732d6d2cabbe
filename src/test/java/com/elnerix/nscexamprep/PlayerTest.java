/*
 * Exercises the question player, ActiveActivity, on two stored physics questions of 2019 paper 1,
 * question 2 and question 10, under one topic. open passes the questions as JSON extras, then
 * feeds frame data through the page's JavaScript bridge, as the loaded animation would. After each
 * control press the player's own timer is cancelled and the test runs its timer task directly, so
 * every tick advances a known number of frames. The shown frame is read back from the last
 * gotoAndStop call evaluated in the WebView.
 */
package com.elnerix.nscexamprep;

import static com.elnerix.nscexamprep.service.FireBaseServicesTest.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnerix.nscexamprep.UiUtils.DrawingView;
import com.elnerix.nscexamprep.UiUtils.PreparationWebView;
import com.elnerix.nscexamprep.models.QuestionPaper;
import com.elnerix.nscexamprep.models.Subject;
import com.elnerix.nscexamprep.models.SubjectTopic;
import com.elnerix.nscexamprep.models.Year;
import com.elnerix.nscexamprep.science.R;
import com.elnerix.nscexamprep.service.AppService;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.ui.ImagePreviewFragment;
import theme.ThemeSetting;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /** 120 frames (10 s at 12 a tick), stops at 30 and 42, an alternate stop at 50, sub-parts at 0 and 60. */
    private static final String FRAMES = "{\"totalFrames\":120,\"stops\":[30,42],\"alternateStops\":[50],"
            + "\"subParts\":{\"a\":{\"start\":0},\"b\":{\"start\":60}}}";

    /**
     * The fixture writes rows into the local database; tests use it again to read papers back
     * after the player has saved them.
     */
    private ContentFixture content;
    private Subject physics;
    /**
     * first is question 2 and second is question 10, in the same year and topic; their order in
     * the list given to open decides which one a position picks.
     */
    private QuestionPaper first;
    private QuestionPaper second;

    @Before
    public void storeTwoQuestions() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Every media source reports a duration of 1000 ms and prepares with no delay, so the
        // player's sound never holds it up.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        content = new ContentFixture(RuntimeEnvironment.getApplication());
        physics = content.subject("Physics");
        Year year = content.year(physics, "2019", 1, 1);
        SubjectTopic topic = content.topic(physics, "Momentum", "Force, Energy and Momentum");
        first = content.paper(physics, year, topic, "1", 2);
        second = content.paper(physics, year, topic, "1", 10);
    }

    private ActiveActivity open(String type, int playStatus, long position, List<QuestionPaper> papers) {
        // type chooses how the list is indexed, playstatus 1 resumes at the saved progress, and
        // position picks the question; the questions travel as Gson JSON.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActiveActivity.class)
                .putExtra("year", "2019").putExtra("subject", "Physics").putExtra("type", type)
                .putExtra("playstatus", playStatus).putExtra("questions", new Gson().toJson(papers))
                .putExtra("position", position).putExtra("KEY_ARG_CURRENT_THEME", ThemeSetting.DEFAULT_THEME);
        ActiveActivity activity = Robolectric.buildActivity(ActiveActivity.class, intent).setup().get();
        // The player registers a bridge named Android on its WebView; calling gotJsonData does
        // what the page does when it reports its frame data.
        PreparationWebView.JavascriptBridge bridge =
                (PreparationWebView.JavascriptBridge) shadowOf(activity.webView).getJavascriptInterface("Android");
        bridge.gotJsonData(FRAMES);
        // Runs what the frame data posted to the main looper, such as the total duration label.
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Object field(ActiveActivity activity, String name) throws Exception {
        // Reads a private field by reflection, because the tests need the timer, its task and the
        // current frame, which the player does not expose.
        Field field = ActiveActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(activity);
    }

    /** Clicks a control; playback's own timer is stopped, and the test ticks instead. */
    private static void press(ActiveActivity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        // Cancelling right after the click stops the real timer before it can fire, so only tick
        // moves playback; the field is null when the press started no timer.
        Timer timer = (Timer) field(activity, "progressTimer");
        if (timer != null) {
            timer.cancel();
        }
        idle();
    }

    /**
     * Runs one pass of the player's timer task by hand, which advances 12 frames with this frame
     * data, and idle then applies the UI work the pass posted.
     */
    private static void tick(ActiveActivity activity) throws Exception {
        ((TimerTask) field(activity, "progressTask")).run();
        idle();
    }

    private static String shownFrame(ActiveActivity activity) {
        String js = shadowOf(activity.webView).getLastEvaluatedJavascript();
        // Takes the argument of the last gotoAndStop call: 12 is the length of "gotoAndStop(", and
        // the end is the last closing parenthesis, so gotoAndStop(30) gives 30.
        return js.substring(js.indexOf("gotoAndStop(") + 12, js.lastIndexOf(')'));
    }

    private static int playIcon(ActiveActivity activity) {
        // Returns the resource id the button's drawable was made from, which tells play, pause and
        // replay apart.
        return shadowOf(((ImageButton) activity.findViewById(R.id.play_pause_replay)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void ticksPlayToTheStopsAndEndInReplay() throws Exception {
        // The topic list at position 0 with play status 0 starts the first question from frame 0.
        ActiveActivity player = open("topic", 0, 0L, Arrays.asList(first, second));
        assertTrue(player.findViewById(R.id.play_pause_replay).isEnabled());
        assertTrue(player.slidingLayer.isOpened()); // a new question opens on its question layer
        assertEquals("0:10", ((TextView) player.findViewById(R.id.videototalduration)).getText().toString());

        press(player, R.id.play_pause_replay);
        // Frames go 0, 12, 24. The third tick would reach 36 but halts at the stop at 30 and
        // switches the icon back to play.
        tick(player);
        assertEquals("12", shownFrame(player));
        assertEquals(R.drawable.pause_big, playIcon(player));
        tick(player);
        tick(player);
        assertEquals("30", shownFrame(player)); // the stop between 24 and 36
        assertEquals(R.drawable.play_big, playIcon(player));

        // From 30 a tick reaches 42, which is itself a stop. From 42 the next tick would pass 50,
        // so it halts at the alternate stop.
        press(player, R.id.play_pause_replay);
        tick(player);
        assertEquals("42", shownFrame(player)); // a stop that the tick lands on exactly
        assertEquals(R.drawable.play_big, playIcon(player));
        press(player, R.id.play_pause_replay);
        tick(player);
        assertEquals("50", shownFrame(player)); // the alternate stop
        press(player, R.id.play_pause_replay);
        // From 50, six ticks go 62, 74, 86, 98, 110 and then clamp at the last frame, 119, which
        // shows replay and the full duration.
        for (int i = 0; i < 6; i++) {
            tick(player);
        }
        assertEquals("119", shownFrame(player));
        assertEquals(R.drawable.replay_big, playIcon(player));
        assertEquals("0:10", player.currentDurationView.getText().toString());
    }

    @Test
    public void playOnTheQuestionLayerWhilePlayingKeepsOneTimer() throws Exception {
        ActiveActivity player = open("topic", 0, 0L, Arrays.asList(first, second));
        // A plain click starts a first timer, which this test does not cancel; the second play
        // press must replace it.
        player.findViewById(R.id.play_pause_replay).performClick();
        press(player, R.id.fab_play); // stops the timer that this press started, as press does
        // Real time passes so that any surviving timer would fire; a current frame still at 0
        // shows that none did.
        Thread.sleep(1500);
        idle();
        assertEquals(0, (int) (Integer) field(player, "currentFrame")); // no earlier timer ticks on
    }

    @Test
    public void aSeekShowsAndThenPlaysFromTheChosenFrame() throws Exception {
        ActiveActivity player = open("topic", 0, 0L, Arrays.asList(first, second));
        // A user drag to 50 percent shows frame 60, half of 120, without starting playback.
        player.onProgressChanged(player.progressBar, 50, true);
        assertEquals("60", shownFrame(player));
        player.progressBar.setProgress(50);
        // Releasing the seek bar plays from 60; its timer is cancelled and one manual tick gives
        // 72.
        player.onStopTrackingTouch(player.progressBar);
        ((Timer) field(player, "progressTimer")).cancel();
        tick(player);
        assertEquals("72", shownFrame(player));
    }

    @Test
    public void nextAndPreviousSaveProgressAndTimeSpent() throws Exception {
        ActiveActivity player = open("topic", 0, 0L, Arrays.asList(first, second));
        press(player, R.id.play_pause_replay);
        tick(player);
        tick(player);
        // Two ticks leave the first question at frame 24, which next saves as progress 20, since
        // 24 of 120 frames is 20 percent. The time spent is stored locally and sent to the server
        // under the question's year, topic and number.
        press(player, R.id.nextquestion);

        assertEquals("2019 Paper 1 Question 10", ((TextView) player.findViewById(R.id.videotitle)).getText().toString());
        // Question 10 is last in the list, so next is disabled there; going back re-enables it.
        assertFalse(player.findViewById(R.id.nextquestion).isEnabled());
        assertEquals(Long.valueOf(20), content.papers.findById(first.getId()).getProgress()); // frame 24 of 120
        assertNotNull(content.papers.findById(first.getId()).getTimespent());
        assertNotNull(server("/timespents/science/2019/momentum/p1q2"));

        press(player, R.id.previousquestion);
        assertEquals("2019 Paper 1 Question 2", ((TextView) player.findViewById(R.id.videotitle)).getText().toString());
        assertTrue(player.findViewById(R.id.nextquestion).isEnabled());
    }

    @Test
    public void theDrawerJumpsToASubPartAndTheHelpDialogSwitchesAcceleration() throws Exception {
        // Play status 1 with no saved progress; the drawer lists the two sub-parts, a and b.
        ActiveActivity player = open("topic", 1, 0L, Arrays.asList(first, second));
        ListView drawer = player.findViewById(R.id.left_drawer);
        assertEquals(2, drawer.getAdapter().getCount());
        // Item 1 is sub-part b, which starts at frame 60, so a tick after the jump gives 72.
        drawer.performItemClick(null, 1, 1);
        ((Timer) field(player, "progressTimer")).cancel();
        tick(player);
        assertEquals("72", shownFrame(player));

        press(player, R.id.zoom);
        assertTrue(player.findViewById(R.id.drawing).isShown());

        // Read first so that the check holds whatever state earlier tests left; the help dialog's
        // toggle must flip it.
        boolean accelerated = AppService.isHardwareAcceleratedEnable();
        player.findViewById(R.id.info).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.toggleBtn).performClick();
        assertEquals(!accelerated, AppService.isHardwareAcceleratedEnable());
    }

    @Test
    public void playStatusOneResumesAtTheSavedProgress() {
        // Progress 40 percent of 120 frames resumes at frame 48, and with play status 1 the
        // question layer stays closed.
        first.setProgress(40L);
        ActiveActivity player = open("topic", 1, 0L, Arrays.asList(first, second));
        assertEquals("48", shownFrame(player));
        assertFalse(player.slidingLayer.isOpened());
    }

    @Test
    public void theThreeMarksStoreTheDifficultyAndSendAngelsAndEvils() throws Exception {
        // year-wise lists index their papers by question number, 2 before 10
        ActiveActivity player = open("year-wise", 0, 1L, Arrays.asList(first, second));
        // The difficulty button opens the three marks; in the year-wise list, position 1 is
        // question 10.
        press(player, R.id.difficulty_status);
        assertTrue(player.findViewById(R.id.difficulty_status_option).isShown());

        // Angel stores 1 and writes 1 under question 10's angels path. Evil then stores 2, writes
        // under the evils path and sets the evil_on icon. Neutral stores 0.
        press(player, R.id.angel);
        assertEquals(Long.valueOf(1), content.papers.findById(second.getId()).getDifficultystatus());
        assertEquals(1L, server("/question_status/angels/science/2019/momentum/p1q10"));

        press(player, R.id.evil);
        assertEquals(Long.valueOf(2), content.papers.findById(second.getId()).getDifficultystatus());
        assertNotNull(server("/question_status/evils/science/2019/momentum/p1q10"));
        assertEquals(R.mipmap.evil_on, shadowOf(((ImageView) player.findViewById(R.id.difficulty_status)).getDrawable()).getCreatedFromResId());

        press(player, R.id.neutral);
        assertEquals(Long.valueOf(0), content.papers.findById(second.getId()).getDifficultystatus());
        // The marks given to the second question leave the first at 0.
        assertEquals(Long.valueOf(0), content.papers.findById(first.getId()).getDifficultystatus());
    }

    @Test
    public void muteIsToggledAndKept() throws Exception {
        // Mute starts off; one press mutes and shows the off icon, and after onPause the stored
        // setting is still mute.
        AppService.setMute(false);
        ActiveActivity player = open("topic", 0, 0L, Arrays.asList(first, second));
        press(player, R.id.mutebutton);
        assertEquals(R.drawable.ic_volume_off_black_24dp,
                shadowOf(((ImageButton) player.findViewById(R.id.mutebutton)).getDrawable()).getCreatedFromResId());
        player.onPause();
        assertTrue(AppService.isMute());
    }

    @Test
    public void theScreenshotIsAnnotatedSavedAndShared() throws Exception {
        ActiveActivity player = open("topic", 0, 0L, Arrays.asList(first, second));
        // Robolectric's WebView has no engine that lays it out: give it the size a device would.
        ReflectionHelpers.setField(player.webView, "mRight", 320);
        ReflectionHelpers.setField(player.webView, "mBottom", 240);
        // With the WebView sized, the screenshot press captures it and opens the annotation
        // palette.
        press(player, R.id.screenshot);
        assertNotNull(player.findViewById(R.id.spalette));

        // A pattern is one of the app's drawables, named instead of a colour.
        ((DrawingView) player.findViewById(R.id.frame_container).findViewById(R.id.drawing)).setColor("btn_pen");
        // Eraser, highlight and clear are each clicked once. Save then writes one file to the
        // screenshots folder and share one to the share folder, and share starts a chooser that
        // wraps a send intent whose stream is a content URI.
        player.findViewById(R.id.eraser).performClick();
        player.findViewById(R.id.highlight).performClick();
        player.findViewById(R.id.ic_clear).performClick();
        player.findViewById(R.id.save_screenshot).performClick();
        player.findViewById(R.id.share_screenshot).performClick();

        File storage = player.getExternalFilesDir(null);
        assertEquals(1, new File(storage, "NscExamPrep/screenshots").list().length);
        assertEquals(1, new File(storage, "NscExamPrep/share").list().length);
        Intent chooser = shadowOf(player).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("content", ((android.net.Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
    }

    @Test
    public void theImagePreviewShowsTheQuestionsImage() throws Exception {
        // An empty file is enough here, because by default Robolectric's bitmap factory decodes
        // any data, so the preview still gets a bitmap.
        content.write(".NscExamPrep/NSC_Content/Physics/2019/p1q2/question2.png", "");
        ActiveActivity host = open("topic", 0, 0L, Arrays.asList(first, second));
        ImagePreviewFragment preview = new ImagePreviewFragment();
        Bundle arguments = new Bundle();
        arguments.putString("question", new Gson().toJson(first));
        preview.setArguments(arguments);
        host.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, preview).commitNow();

        ImageView image = preview.getView().findViewById(R.id.image_preview);
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());

        // An image file that is there but empty, as after an interrupted download, shows nothing.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // Once invalid data is refused, a zero-byte question 10 image decodes to nothing, and the
        // preview is left with no bitmap.
        java.nio.file.Files.write(content.write(".NscExamPrep/NSC_Content/Physics/2019/p1q10/question10.png", "").toPath(), new byte[0]);
        ImagePreviewFragment empty = new ImagePreviewFragment();
        arguments = new Bundle();
        arguments.putString("question", new Gson().toJson(second));
        empty.setArguments(arguments);
        host.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, empty).commitNow();
        BitmapDrawable nothing = (BitmapDrawable) ((ImageView) empty.getView().findViewById(R.id.image_preview)).getDrawable();
        assertTrue(nothing == null || nothing.getBitmap() == null);
    }
}
